package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import util.common.app.helper.DialogHelper
import java.util.Comparator

class AlbumsOrderByArtist29 : Comparator<Album?>
{
  /**
   * Single shared instance of the artist ordering.
   */
  companion object { val ORDER_BY_ARTIST: AlbumsOrderByArtist29 = AlbumsOrderByArtist29() }
  override fun compare(o1: Album?, o2: Album?): Int
  {
    // Second album's artist must be present; the first album's artist is passed twice to
    // compareText.
    val i1 = o2!!.artist?.let { val s = o1?.artist; DialogHelper.compareText(s, it, s) }
    return i1!!
  }
}
