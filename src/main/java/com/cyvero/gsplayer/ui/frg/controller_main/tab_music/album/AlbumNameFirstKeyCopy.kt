/*
 * Compares albums by album name through DialogHelper.compareStrings, passing the right name, then
 * the left name, then the right name again.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

private object AlbumNameFirstKeyCopy : Comparator<Album?> {
    /**
     * A null lhs or album name skips the let, so !! throws NullPointerException.
     */
    override fun compare(lhs: Album?, rhs: Album?): Int = lhs?.albumName?.let {
        DialogHelper.compareStrings(
            rhs?.albumName,
            it,
            rhs?.albumName
        )
    }!!
}
