/*
 * Compares artists by album count by passing b's count, then a's, to DialogHelper.compareInts;
 * throws NullPointerException when a's albumCount is null.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import common.ui.dialog.helper.DialogHelper

object AlbumCountComparatorE : Comparator<Artist> {
    override fun compare(a: Artist, b: Artist) =
        a.albumCount?.let {
            DialogHelper.compareInts(b?.albumCount, it)
        }!!
}
