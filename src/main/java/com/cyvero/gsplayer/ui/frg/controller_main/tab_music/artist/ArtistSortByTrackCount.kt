/*
 * Orders artists by track count, passing rhs's count then lhs's to compareInts; a null lhs count
 * throws.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import common.ui.dialog.helper.DialogHelper

object ArtistSortByTrackCount : Comparator<Artist> {
    override fun compare(lhs: Artist, rhs: Artist): Int {
        return lhs.trackCount?.let { DialogHelper.compareInts(rhs.trackCount, it) }!!
    }
}
