/*
 * Orders albums by year via DialogHelper.compareInts, passing b's year, then a's; a null a.year
 * throws NullPointerException.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

object YearComparator2 : Comparator<Album> {
    override fun compare(a: Album, b: Album): Int {
        return (a.year?.let { DialogHelper.compareInts(b.year, it) }!!)
    }
}
