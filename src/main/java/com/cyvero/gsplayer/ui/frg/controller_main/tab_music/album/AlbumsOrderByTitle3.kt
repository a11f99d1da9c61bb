/*
 * Orders albums by album name via compareStrings, which gets the first album's name twice; a null
 * second album or name throws NullPointerException.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import com.cyvero.gsplayer.model.Album
import common.ui.dialog.helper.DialogHelper
import java.util.Comparator

class AlbumsOrderByTitle3 : Comparator<Album?>
{
  companion object { val ORDER_BY_TITLE = AlbumsOrderByTitle3() }
  override fun compare(o1: Album?, o2: Album?): Int
  {
    val i1 = o2!!.albumName?.let { val s = o1?.albumName; DialogHelper.compareStrings(s, it, s) }
    return i1!!
  }
}
