/*
 * Compares artists via compareStrings(rhs.name, lhs.name, rhs.name); a null lhs.name leaves let
 * unrun, so !! throws.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import common.ui.dialog.helper.DialogHelper

object ArtistSortByNameReversed : Comparator<Artist> {
    override fun compare(lhs: Artist, rhs: Artist): Int {
        return lhs.name?.let { DialogHelper.compareStrings(rhs.name, it, rhs.name) }!!
    }
}
