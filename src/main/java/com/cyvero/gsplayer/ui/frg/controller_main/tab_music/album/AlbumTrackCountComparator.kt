/*
 * Orders albums by track count, handing o2's count and then o1's to DialogHelper.compareInts.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

internal object AlbumTrackCountComparator : Comparator<Album> {
  override fun compare(o1: Album, o2: Album): Int {
    val result = o1.trackCount
    var compared: Int? = null
    if (result != null) {
      compared = DialogHelper.compareInts(o2.trackCount, result)
    }
    // A null o1 track count makes !! throw NullPointerException.
    return compared!!
  }
}
