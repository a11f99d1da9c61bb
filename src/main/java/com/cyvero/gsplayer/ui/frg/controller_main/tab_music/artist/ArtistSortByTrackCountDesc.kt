/*
 * Orders artists by track count, passing lhs's count then rhs's to compareInts; a null rhs count
 * throws.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import common.ui.dialog.helper.DialogHelper

object ArtistSortByTrackCountDesc : Comparator<Artist> {
    override fun compare(lhs: Artist, rhs: Artist): Int {
        return rhs.trackCount?.let { DialogHelper.compareInts(lhs.trackCount, it) }!!
    }
}
