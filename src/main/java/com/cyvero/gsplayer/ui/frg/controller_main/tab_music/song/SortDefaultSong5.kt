package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

/**
 * Orders songs by title, passing a first, so it runs in compareStrings' own order.
 */
object SortDefaultSong5 : Comparator<Song> {
    override fun compare(a: Song, b: Song): Int {
        if (b.title != null) {
            return DialogHelper.compareStrings(
                a.title,
                b.title!!, a.title
            )
        }
        // Thrown only when b.title is null.
        throw NullPointerException()
    }
}
