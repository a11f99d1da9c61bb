package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

/**
 * Orders songs by f, comparing b before a, so the result runs in reverse of compareStrings' order.
 */
object SortDefaultSong3 : Comparator<Song> {
    override fun compare(a: Song, b: Song): Int {
        if (a.f != null) {
            return DialogHelper.compareStrings(
                b.f,
                a.f!!, b.f
            )
        }
        // Thrown only when a.f is null.
        throw NullPointerException()
    }
}
