/*
 * Orders albums by track count with compareInts, passing the second album's count first. A null
 * first album or its count throws NullPointerException.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper
import java.util.Comparator

class AlbumsOrderBySongCount6 : Comparator<Album?>
{
  companion object { val ORDER_BY_SONG_COUNT = AlbumsOrderBySongCount6() }
  override fun compare(o1: Album?, o2: Album?): Int
  {
    val i1 = o1!!.trackCount?.let { DialogHelper.compareInts(o2?.trackCount, it) }
    return i1!!
  }
}
