package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import common.ui.dialog.helper.DialogHelper

/**
 * o1 and its trackCount must be non-null or this throws; a null o2 passes null to compareInts.
 */
object ArtistFrg_mainShowMenuPopupArtist_1_6 : Comparator<Artist?> {
    override fun compare(o1: Artist?, o2: Artist?): Int {
        val val1: Int = o1!!.trackCount!!
        val val2: Int? = if (o2 == null) null else o2.trackCount
        val r: Int? = DialogHelper.compareInts(val2, val1)
        return r!!
    }
}
