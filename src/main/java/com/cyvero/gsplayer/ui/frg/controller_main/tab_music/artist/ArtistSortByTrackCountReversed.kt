/*
 * Compares artists by passing rhs.trackCount then lhs.trackCount to compareInts; a null
 * lhs.trackCount makes !! throw.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import common.ui.dialog.helper.DialogHelper

object ArtistSortByTrackCountReversed : Comparator<Artist> {
    override fun compare(lhs: Artist, rhs: Artist): Int {
        return lhs.trackCount?.let { DialogHelper.compareInts(rhs.trackCount, it) }!!
    }
}
