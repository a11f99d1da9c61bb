package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album

import common.ui.dialog.helper.DialogHelper

/**
 * Orders by year from the right album. A null year on the right album is compared with the sides swapped.
 */
object AlbumYearDescComparator : Comparator<Album> {
    override fun compare(lhs: Album?, rhs: Album): Int {
        // The left album's year goes first.
        return rhs.year?.let { DialogHelper.compareInts(lhs?.year, it) }
            ?: lhs?.year?.let { -DialogHelper.compareInts(null, it) } ?: 0
    }
}
