/*
 * Orders albums by track count via DialogHelper.compareInts, passing b's count, then a's; a null
 * a.trackCount throws NullPointerException.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

object TrackCountComparator2 : Comparator<Album> {
    override fun compare(a: Album, b: Album): Int {
        return a.trackCount?.let { DialogHelper.compareInts(b.trackCount, it) }!!
    }
}
