package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

internal object AlbumNameComparator : Comparator<Album> {
  // Arguments are swapped against the other comparators, giving the reverse name order
  override fun compare(o1: Album, o2: Album): Int {
    val result = o2.albumName
    var compared: Int? = null
    if (result != null) {
      // o1's name is passed both first and third.
      compared = DialogHelper.compareStrings(o1.albumName, result, o1.albumName)
    }
    // A null albumName on o2 leaves compared null, so this throws.
    return compared!!
  }
}
