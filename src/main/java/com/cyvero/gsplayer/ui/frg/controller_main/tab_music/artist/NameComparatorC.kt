/*
 * Compares artists by name by passing a's name, b's name, then a's name again to
 * DialogHelper.compareStrings; throws NullPointerException when b's name is null.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import common.ui.dialog.helper.DialogHelper

object NameComparatorC : Comparator<Artist> {
    override fun compare(a: Artist, b: Artist) =
        b.name?.let {
            val other = a?.name
            DialogHelper.compareStrings(other, it, other)
        }!!
}
