/*
 * Orders videos by dateModified, larger values first, by comparing right to left.
 */
package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.VideoItem

object VideoDateAddedComparator : Comparator<VideoItem> {
    override fun compare(left: VideoItem?, right: VideoItem): Int {
        val x = right.dateModified
        // A null left item or value throws NullPointerException.
        return x.compareTo(left?.dateModified!!)

    }

}
