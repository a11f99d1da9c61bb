/*
 * Orders albums by album name keyed on the left album, with no fallback for a missing name.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album

import common.ui.dialog.helper.DialogHelper

object AlbumTitleDescComparator : Comparator<Album> {
    override fun compare(lhs: Album, rhs: Album?): Int {
        // A null left album name throws NullPointerException at !!.
        return lhs.albumName?.let {
            val other = rhs?.albumName
            DialogHelper.compareStrings(other, it, other)
        }!!
    }
}
