/*
 * Orders artists by trackCount, passing a's count and then b's to DialogHelper.compareInts; throws
 * a NullPointerException when b or b's trackCount is null.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import common.ui.dialog.helper.DialogHelper
import java.util.Comparator

object ArtistSortComparator8 : Comparator<Artist?> {
    override fun compare(a: Artist?, b: Artist?): Int {
        return b!!.trackCount?.let { DialogHelper.compareInts(a?.trackCount, it) }!!
    }
}
