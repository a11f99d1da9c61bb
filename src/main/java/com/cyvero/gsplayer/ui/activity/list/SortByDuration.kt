/*
 * Comparator that orders YoutubeItem entries by ascending duration, mapping each comparison to -1,
 * 0 or 1.
 */
package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.YoutubeItem

import java.util.Comparator

object SortByDuration : Comparator<YoutubeItem?> {
    override fun compare(o1: YoutubeItem?, o2: YoutubeItem?) = when {
        o1?.duration!! < o2?.duration!! -> -1
        o1.duration == o2.duration -> 0
        else -> 1
    }
}
