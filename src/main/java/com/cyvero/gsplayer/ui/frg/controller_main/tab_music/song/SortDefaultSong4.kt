package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

/**
 * Orders songs by p parsed as an integer, b before a, giving descending order.
 */
object SortDefaultSong4 : Comparator<Song> {
    override fun compare(a: Song, b: Song): Int {
        if (a.p != null) {
            // parseInt throws NumberFormatException when p is not a whole number, for example
            // "3.5".
            val aDuration = Integer.parseInt(a.p!!)
            val bDuration = if (b.p != null) Integer.parseInt(b.p!!) else null
            return DialogHelper.compareInts(bDuration, aDuration)
        }
        // Thrown only when a.p is null.
        throw NullPointerException()
    }
}
