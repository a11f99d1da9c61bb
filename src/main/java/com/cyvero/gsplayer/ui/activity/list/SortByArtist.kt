/*
 * Comparator that orders YoutubeItem entries by the natural ascending order of their artist
 * values.
 */
package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.YoutubeItem

import java.util.Comparator

object SortByArtist : Comparator<YoutubeItem?> {
    override fun compare(o1: YoutubeItem?, o2: YoutubeItem?) =
        o1?.artist?.compareTo(o2?.artist!!)!!
}
