/*
 * Compares artists by name by passing b's name, a's name, then b's name again to
 * DialogHelper.compareStrings; throws NullPointerException when a's name is null.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import common.ui.dialog.helper.DialogHelper

object NameComparatorB : Comparator<Artist> {
    override fun compare(a: Artist, b: Artist) =
        a.name?.let {
            val other = b?.name
            DialogHelper.compareStrings(other, it, other)
        }!!
}
