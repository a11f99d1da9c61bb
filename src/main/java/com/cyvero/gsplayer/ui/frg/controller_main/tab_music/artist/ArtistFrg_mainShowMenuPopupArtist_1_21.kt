package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import common.ui.dialog.helper.DialogHelper

/**
 * o2 and its trackCount must be non-null or this throws; a null o1 passes null to compareInts.
 */
object ArtistFrg_mainShowMenuPopupArtist_1_21 : Comparator<Artist?> {
    override fun compare(o1: Artist?, o2: Artist?): Int {
        val val1: Int = o2!!.trackCount!!
        val val2: Int? = if (o1 == null) null else o1.trackCount
        val r: Int? = DialogHelper.compareInts(val2, val1)
        return r!!
    }
}
