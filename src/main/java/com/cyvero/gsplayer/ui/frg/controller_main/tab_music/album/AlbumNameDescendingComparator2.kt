/*
 * Orders albums by name with roles swapped, passing a's, b's, then a's albumName to
 * DialogHelper.compareStrings; a null b.albumName throws NullPointerException.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

object AlbumNameDescendingComparator2 : Comparator<Album> {
    override fun compare(a: Album, b: Album): Int {
        return b.albumName?.let { DialogHelper.compareStrings(a.albumName, it, a.albumName) }!!
    }
}
