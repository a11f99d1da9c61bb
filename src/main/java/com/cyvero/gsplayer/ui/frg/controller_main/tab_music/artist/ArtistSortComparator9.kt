/*
 * Orders artists by albumCount with the arguments swapped, passing b's count and then a's to
 * DialogHelper.compareInts; throws when a or a's albumCount is null.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import common.ui.dialog.helper.DialogHelper
import java.util.Comparator

object ArtistSortComparator9 : Comparator<Artist?> {
    override fun compare(a: Artist?, b: Artist?): Int {
        return a!!.albumCount?.let { DialogHelper.compareInts(b?.albumCount, it) }!!
    }
}
