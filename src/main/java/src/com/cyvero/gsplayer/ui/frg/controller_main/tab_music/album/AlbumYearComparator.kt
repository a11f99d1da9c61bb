/*
 * Orders albums by year with the same body as AlbumYearSecondComparator.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

internal object AlbumYearComparator : Comparator<Album> {
  override fun compare(o1: Album, o2: Album): Int {
    val result = o1.year
    var compared: Int? = null
    if (result != null) {
      compared = DialogHelper.compareInts(o2.year, result)
    }
    // If o1's year is null, compared stays null and !! throws.
    return compared!!
  }
}
