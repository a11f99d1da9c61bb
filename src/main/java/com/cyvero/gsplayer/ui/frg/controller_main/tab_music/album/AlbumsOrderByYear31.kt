/*
 * Orders albums by year through compareInts, first album's year passed first; a null second album
 * or year throws NullPointerException.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper
import java.util.Comparator

class AlbumsOrderByYear31 : Comparator<Album?>
{
  companion object { val ORDER_BY_YEAR = AlbumsOrderByYear31() }
  override fun compare(o1: Album?, o2: Album?): Int
  {
    val i1 = o2!!.year?.let { DialogHelper.compareInts(o1?.year, it) }
    return i1!!
  }
}
