package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album

import common.ui.dialog.helper.DialogHelper

/**
 * Orders by year. A missing year is ordered the same way the helper orders it.
 */
object AlbumYearComparator : Comparator<Album> {
    override fun compare(lhs: Album, rhs: Album?): Int {
        // The right album's year goes first.
        return lhs.year?.let { DialogHelper.compareInts(rhs?.year, it) }
            ?: rhs?.year?.let { -DialogHelper.compareInts(null, it) }
            ?: 0
    }
}
