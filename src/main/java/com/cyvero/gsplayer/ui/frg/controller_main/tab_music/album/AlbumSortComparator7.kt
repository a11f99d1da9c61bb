/*
 * Orders albums by handing the first and then the second album's track count to
 * DialogHelper.compareInts.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

// Compares albums by track count
object AlbumSortComparator7 : Comparator<Album> {
    override fun compare(o1: Album?, o2: Album): Int {
        return o2.trackCount?.let { DialogHelper.compareInts(o1?.trackCount, it) }!!
    }
}
