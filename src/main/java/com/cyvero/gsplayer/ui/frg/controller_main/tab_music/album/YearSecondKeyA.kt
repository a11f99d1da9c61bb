/*
 * Compares albums by year through DialogHelper.compareInts, passing the left year first and the
 * right year second.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

private object YearSecondKeyA : Comparator<Album?> {
    /**
     * A null rhs or year skips the let, so !! throws NullPointerException.
     */
    override fun compare(lhs: Album?, rhs: Album?): Int = rhs?.year?.let {
        DialogHelper.compareInts(
            lhs?.year,
            it
        )
    }!!
}
