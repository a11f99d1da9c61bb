package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper
import java.util.Comparator

class AlbumsOrderByArtist29 : Comparator<Album?>
{
  /**
   * Single shared instance of the artist ordering.
   */
  companion object { val ORDER_BY_ARTIST: AlbumsOrderByArtist29 = AlbumsOrderByArtist29() }
  override fun compare(o1: Album?, o2: Album?): Int
  {
    // A missing second album or artist sorts first; the first album's artist is passed twice to
    // compareStrings.
    val i1 = o2?.artistName?.let { val s = o1?.artistName; DialogHelper.compareStrings(s, it, s) }
    return i1 ?: if (o1?.artistName == null) 0 else 1
  }
}
