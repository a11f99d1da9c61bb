/*
 * Orders albums by artist name, handing the first album's name to compareStrings twice. A null
 * second album or its artist throws NullPointerException.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper
import java.util.Comparator

class AlbumsOrderByArtist30 : Comparator<Album?>
{
  companion object { val ORDER_BY_ARTIST = AlbumsOrderByArtist30() }
  override fun compare(o1: Album?, o2: Album?): Int
  {
    val i1 = o2!!.artistName?.let { val s = o1?.artistName; DialogHelper.compareStrings(s, it, s) }
    return i1!!
  }
}
