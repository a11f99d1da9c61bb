package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

/**
 * Orders songs by e, passing a first, so it runs in compareStrings' own order.
 */
object SortDefaultSong5 : Comparator<Song> {
    override fun compare(a: Song, b: Song): Int {
        if (b.e != null) {
            return DialogHelper.compareStrings(
                a.e,
                b.e!!, a.e
            )
        }
        // Thrown only when b.e is null.
        throw NullPointerException()
    }
}
