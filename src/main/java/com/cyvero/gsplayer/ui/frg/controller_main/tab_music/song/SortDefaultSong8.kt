package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

/**
 * Orders songs by duration parsed as an integer, a first; SortDefaultSong4 gives the reverse order.
 */
object SortDefaultSong8 : Comparator<Song> {
    override fun compare(a: Song, b: Song): Int {
        if (b.duration != null) {
            val bDuration = Integer.parseInt(b.duration!!)
            // A null a.duration reaches compareInts as null rather than failing here.
            val aDuration = if (a.duration != null) Integer.parseInt(a.duration!!) else null
            return DialogHelper.compareInts(aDuration, bDuration)
        }
        // Thrown only when b.duration is null.
        throw NullPointerException()
    }
}
