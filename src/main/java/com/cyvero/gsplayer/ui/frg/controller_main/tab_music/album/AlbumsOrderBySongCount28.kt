/*
 * Orders albums by track count through compareInts, passing the first album's count first. A null
 * second album or its track count throws NullPointerException.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper
import java.util.Comparator

class AlbumsOrderBySongCount28 : Comparator<Album?>
{
  companion object { val ORDER_BY_SONG_COUNT: AlbumsOrderBySongCount28 = AlbumsOrderBySongCount28() }
  override fun compare(o1: Album?, o2: Album?): Int
  {
    val i1 = o2!!.trackCount?.let { DialogHelper.compareInts(o1?.trackCount, it) }
    return i1!!
  }
}
