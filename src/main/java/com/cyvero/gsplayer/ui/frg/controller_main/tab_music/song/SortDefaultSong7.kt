package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

/**
 * Orders songs by f, passing a first; SortDefaultSong3 gives the reverse order.
 */
object SortDefaultSong7 : Comparator<Song> {
    override fun compare(a: Song, b: Song): Int {
        if (b.f != null) {
            return DialogHelper.compareStrings(
                a.f,
                b.f!!, a.f
            )
        }
        // Thrown only when b.f is null.
        throw NullPointerException()
    }
}
