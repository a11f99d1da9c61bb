/*
 * Compares albums by artist name through DialogHelper.compareStrings, passing the left name, then
 * the right name, then the left name again.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

private object ArtistNameSecondKeyA : Comparator<Album?> {
    /**
     * A null rhs or artist name skips the let, so !! throws NullPointerException.
     */
    override fun compare(lhs: Album?, rhs: Album?): Int = rhs?.artistName?.let {
        DialogHelper.compareStrings(
            lhs?.artistName,
            it,
            lhs?.artistName
        )
    }!!
}
