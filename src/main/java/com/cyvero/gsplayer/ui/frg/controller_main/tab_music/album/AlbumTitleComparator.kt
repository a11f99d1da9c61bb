package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album

import common.ui.dialog.helper.DialogHelper

/**
 * Orders by album name. A null name on the left album is ordered as the mirror of a null name on
 * the right.
 */
object AlbumTitleComparator : Comparator<Album> {
    override fun compare(lhs: Album, rhs: Album?): Int {
        // The right album's name goes first and the left's second.
        return lhs.albumName?.let {
            val other = rhs?.albumName
            DialogHelper.compareStrings(other, it, other)
        } ?: rhs?.albumName?.let { -DialogHelper.compareStrings(null, it, null) } ?: 0
    }
}
