/*
 * Compares artists by album count by passing a's count, then b's, to DialogHelper.compareInts;
 * throws NullPointerException when b's albumCount is null.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import common.ui.dialog.helper.DialogHelper

object AlbumCountComparatorC : Comparator<Artist> {
    override fun compare(a: Artist, b: Artist) =
        b.albumCount?.let {
            DialogHelper.compareInts(a?.albumCount, it)
        }!!
}
