package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album

import common.ui.dialog.helper.DialogHelper

/**
 * Orders by year. A null year on the left album throws at the !!.
 */
object AlbumYearComparator : Comparator<Album> {
    override fun compare(lhs: Album, rhs: Album?): Int {
        // The right album's year goes first.
        return lhs.year?.let { DialogHelper.compareInts(rhs?.year, it) }!!
    }
}
