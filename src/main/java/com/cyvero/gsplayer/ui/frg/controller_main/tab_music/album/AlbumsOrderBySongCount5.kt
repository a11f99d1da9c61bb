package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper
import java.util.Comparator

/**
 * Descending by song count; the first album must be non-null and carry a count, else this throws.
 */
class AlbumsOrderBySongCount5 : Comparator<Album?>
{
  companion object { val ORDER_BY_SONG_COUNT = AlbumsOrderBySongCount5() }
  override fun compare(o1: Album?, o2: Album?): Int
  {
    // reverse order: the first album's value is the one checked and passed last
    val i1 = o1!!.trackCount?.let { DialogHelper.compareInts(o2?.trackCount, it) }
    // Null when the first album has no count, which throws here.
    return i1!!
  }
}
