package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

/**
 * Orders songs by p parsed as an integer, a first; SortDefaultSong4 gives the reverse order.
 */
object SortDefaultSong8 : Comparator<Song> {
    override fun compare(a: Song, b: Song): Int {
        if (b.p != null) {
            val bDuration = Integer.parseInt(b.p!!)
            // A null a.p reaches compareInts as null rather than failing here.
            val aDuration = if (a.p != null) Integer.parseInt(a.p!!) else null
            return DialogHelper.compareInts(aDuration, bDuration)
        }
        // Thrown only when b.p is null.
        throw NullPointerException()
    }
}
