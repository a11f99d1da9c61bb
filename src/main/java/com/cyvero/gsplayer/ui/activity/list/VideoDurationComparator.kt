/*
 * Orders videos by duration, larger values first, by comparing right to left.
 */
package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.VideoItem

object VideoDurationComparator : Comparator<VideoItem> {
    override fun compare(left: VideoItem?, right: VideoItem): Int {
        val x = right.duration
        // A null left item or value throws NullPointerException.
        return x.compareTo(left?.duration!!)

    }

}
