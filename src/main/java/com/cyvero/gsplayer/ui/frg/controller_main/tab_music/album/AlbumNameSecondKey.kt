/*
 * Compares albums by album name through DialogHelper.compareStrings, passing the left name, then
 * the right name, then the left name again.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

private object AlbumNameSecondKey : Comparator<Album?> {
    /**
     * A null rhs or album name skips the let, so !! throws NullPointerException.
     */
    override fun compare(lhs: Album?, rhs: Album?): Int = rhs?.albumName?.let {
        DialogHelper.compareStrings(
            lhs?.albumName,
            it,
            lhs?.albumName
        )
    }!!
}
