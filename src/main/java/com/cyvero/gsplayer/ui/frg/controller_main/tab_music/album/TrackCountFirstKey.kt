/*
 * Compares albums by track count through DialogHelper.compareInts, passing the right count first
 * and the left count second.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

private object TrackCountFirstKey : Comparator<Album?> {
    /**
     * A null lhs or count skips the let, so !! throws NullPointerException.
     */
    override fun compare(lhs: Album?, rhs: Album?): Int = lhs?.trackCount?.let {
        DialogHelper.compareInts(
            rhs?.trackCount,
            it
        )
    }!!
}
