package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

// Compares albums by artist name
object AlbumSortComparator9 : Comparator<Album> {
    /**
     * The arguments are passed in the order (o2, o1, o2), reversed from `compare`'s own; when
     * `o1.artistName` is null, the result of the swapped comparison is negated.
     */
    override fun compare(o1: Album, o2: Album?): Int {
        return o1.artistName?.let {
            val otherArtist = o2?.artistName
            DialogHelper.compareStrings(otherArtist, it, otherArtist)
        } ?: o2?.artistName?.let { -DialogHelper.compareStrings(null, it, null) } ?: 0
    }
}
