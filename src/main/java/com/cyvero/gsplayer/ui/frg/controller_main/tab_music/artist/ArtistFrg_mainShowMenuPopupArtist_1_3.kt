/*
 * Orders Artists by name: DialogHelper.compareStrings gets o1's name, then o2's name, then o1's
 * name again.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import common.ui.dialog.helper.DialogHelper

object ArtistFrg_mainShowMenuPopupArtist_1_3 : Comparator<Artist?> {
    override fun compare(o1: Artist?, o2: Artist?): Int {
        val val1: String? = o2!!.name
        val val2: String? = if (o1 == null) null else o1.name
        // o2 and its name must be non-null or this throws; a null o1 passes null to
        // compareStrings.
        val r: Int? = if (val1 != null) DialogHelper.compareStrings(val2, val1, val2) else null
        return r!!
    }
}
