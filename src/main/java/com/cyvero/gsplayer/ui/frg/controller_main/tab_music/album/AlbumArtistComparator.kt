/*
 * Orders albums by artist name through the shared string helper, with the left album's name as the
 * key.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album

import common.ui.dialog.helper.DialogHelper

object AlbumArtistComparator : Comparator<Album> {
    override fun compare(lhs: Album, rhs: Album?): Int {
        // A null left artist name reaches !! and throws NullPointerException.
        return lhs.artistName?.let {
            val other = rhs?.artistName
            DialogHelper.compareStrings(other, it, other)
        }!!
    }
}
