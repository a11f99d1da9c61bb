/*
 * Orders albums by artist by passing b's, a's, then b's artistName to DialogHelper.compareStrings;
 * a null a.artistName throws NullPointerException.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

object ArtistNameComparator2 : Comparator<Album> {
    override fun compare(a: Album, b: Album): Int {
        return a.artistName?.let { DialogHelper.compareStrings(b.artistName, it, b.artistName) }!!
    }
}
