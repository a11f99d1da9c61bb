/*
 * Compares artists by passing lhs.albumCount then rhs.albumCount to compareInts; a null
 * rhs.albumCount makes !! throw.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import common.ui.dialog.helper.DialogHelper

object ArtistSortByAlbumCountReversed : Comparator<Artist> {
    override fun compare(lhs: Artist, rhs: Artist): Int {
        return rhs.albumCount?.let { DialogHelper.compareInts(lhs.albumCount, it) }!!
    }
}
