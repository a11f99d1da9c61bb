/*
 * Orders albums by artist name, handing o2's name and then o1's to DialogHelper.compareStrings.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

internal object AlbumArtistSecondComparator : Comparator<Album> {
  override fun compare(o1: Album, o2: Album): Int {
    val result = o1.artistName
    var compared: Int? = null
    if (result != null) {
      compared = DialogHelper.compareStrings(o2.artistName, result, o2.artistName)
    }
    // A null o1 artist name leaves compared null, so !! throws.
    return compared!!
  }
}
