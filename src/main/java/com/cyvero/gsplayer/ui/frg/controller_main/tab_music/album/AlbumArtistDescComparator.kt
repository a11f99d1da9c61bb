/*
 * Orders albums by artist name with the sides swapped, so the right album's name is the key.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album

import common.ui.dialog.helper.DialogHelper

object AlbumArtistDescComparator : Comparator<Album> {
    override fun compare(lhs: Album?, rhs: Album): Int {
        // A null right artist name throws NullPointerException at !!.
        return rhs.artistName?.let {
            val other = lhs?.artistName
            DialogHelper.compareStrings(other, it, other)
        }!!
    }
}
