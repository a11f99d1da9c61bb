/*
 * Orders albums by year with compareInts.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper
import java.util.Comparator

class AlbumsOrderByYear32 : Comparator<Album?>
{
  companion object { val ORDER_BY_YEAR = AlbumsOrderByYear32() }
  override fun compare(o1: Album?, o2: Album?): Int
  {
    // Only the second album's year is null-checked; if it is null, i1 is null and the return
    // throws.
    val i1 = o2!!.year?.let { DialogHelper.compareInts(o1?.year, it) }
    return i1!!
  }
}
