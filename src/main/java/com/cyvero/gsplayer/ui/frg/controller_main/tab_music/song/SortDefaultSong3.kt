package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

/**
 * Orders songs by artist, comparing b before a, so the result runs in reverse of compareStrings' order.
 */
object SortDefaultSong3 : Comparator<Song> {
    override fun compare(a: Song, b: Song): Int {
        if (a.artist != null) {
            return DialogHelper.compareStrings(
                b.artist,
                a.artist!!, b.artist
            )
        }
        // Thrown only when a.artist is null.
        throw NullPointerException()
    }
}
