/*
 * Orders albums by year, handing o2's year and then o1's to DialogHelper.compareInts.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

internal object AlbumYearSecondComparator : Comparator<Album> {
  override fun compare(o1: Album, o2: Album): Int {
    val result = o1.year
    var compared: Int? = null
    if (result != null) {
      compared = DialogHelper.compareInts(o2.year, result)
    }
    // A null o1 year leaves compared null, so !! throws.
    return compared!!
  }
}
