package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

/**
 * Orders songs by duration parsed as an integer, b before a, giving descending order.
 */
object SortDefaultSong4 : Comparator<Song> {
    override fun compare(a: Song, b: Song): Int {
        if (a.duration != null) {
            // parseInt throws NumberFormatException when duration is not a whole number, for example
            // "3.5".
            val aDuration = Integer.parseInt(a.duration!!)
            val bDuration = if (b.duration != null) Integer.parseInt(b.duration!!) else null
            return DialogHelper.compareInts(bDuration, aDuration)
        }
        // Thrown only when a.duration is null.
        throw NullPointerException()
    }
}
