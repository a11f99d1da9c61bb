package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

/**
 * Orders songs by artist, passing a first; SortDefaultSong3 gives the reverse order.
 */
object SortDefaultSong7 : Comparator<Song> {
    override fun compare(a: Song, b: Song): Int {
        if (b.artist != null) {
            return DialogHelper.compareStrings(
                a.artist,
                b.artist!!, a.artist
            )
        }
        // Thrown only when b.artist is null.
        throw NullPointerException()
    }
}
