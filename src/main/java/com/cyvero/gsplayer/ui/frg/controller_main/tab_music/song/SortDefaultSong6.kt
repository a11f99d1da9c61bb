package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

/**
 * Orders songs by album, passing a first, so it runs in compareStrings' own order.
 */
object SortDefaultSong6 : Comparator<Song> {
    override fun compare(a: Song, b: Song): Int {
        if (b.album != null) {
            return DialogHelper.compareStrings(
                a.album,
                b.album!!, a.album
            )
        }
        // Thrown only when b.album is null.
        throw NullPointerException()
    }
}
