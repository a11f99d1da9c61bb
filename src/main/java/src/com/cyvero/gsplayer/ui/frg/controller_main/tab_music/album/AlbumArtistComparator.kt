/*
 * Orders albums by artist name with the same body as AlbumArtistSecondComparator.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper

internal object AlbumArtistComparator : Comparator<Album> {
  override fun compare(o1: Album, o2: Album): Int {
    val result = o1.artistName
    var compared: Int? = null
    if (result != null) {
      compared = DialogHelper.compareStrings(o2.artistName, result, o2.artistName)
    }
    // Throws on a null o1 artist name, since compared stays null.
    return compared!!
  }
}
