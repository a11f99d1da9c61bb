/*
 * Compares albums by track count through DialogHelper.compareInts, passing the left count first
 * and the right count second.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

private object TrackCountSecondKeyB : Comparator<Album?> {
    /**
     * A null rhs or count skips the let, so !! throws NullPointerException.
     */
    override fun compare(lhs: Album?, rhs: Album?): Int = rhs?.trackCount?.let {
        DialogHelper.compareInts(
            lhs?.trackCount,
            it
        )
    }!!
}
