package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

/**
 * Orders songs by g, passing a first, so it runs in compareStrings' own order.
 */
object SortDefaultSong6 : Comparator<Song> {
    override fun compare(a: Song, b: Song): Int {
        if (b.g != null) {
            return DialogHelper.compareStrings(
                a.g,
                b.g!!, a.g
            )
        }
        // Thrown only when b.g is null.
        throw NullPointerException()
    }
}
