/*
 * Orders artists by album count, passing lhs's count then rhs's to compareInts; a null rhs count
 * throws.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import common.ui.dialog.helper.DialogHelper

object ArtistSortByAlbumCount : Comparator<Artist> {
    override fun compare(lhs: Artist, rhs: Artist): Int {
        return rhs.albumCount?.let { DialogHelper.compareInts(lhs.albumCount, it) }!!
    }
}
