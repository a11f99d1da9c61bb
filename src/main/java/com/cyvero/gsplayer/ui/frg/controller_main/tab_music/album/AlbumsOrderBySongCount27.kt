package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper
import java.util.Comparator

/**
 * Shared comparator ordering albums by song count; the second album must be non-null and carry a
 * count.
 */
class AlbumsOrderBySongCount27 : Comparator<Album?>
{
  companion object { val ORDER_BY_SONG_COUNT: AlbumsOrderBySongCount27 = AlbumsOrderBySongCount27() }
  override fun compare(o1: Album?, o2: Album?): Int
  {
    // no value on the second album leaves no result, which fails the check below
    val i1 = o2!!.trackCount?.let { DialogHelper.compareInts(o1?.trackCount, it) }
    // A missing count on the second album leaves this null and throws here.
    return i1!!
  }
}
