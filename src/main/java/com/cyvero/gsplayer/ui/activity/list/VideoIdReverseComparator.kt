package com.cyvero.gsplayer.ui.activity.list

import app.common.util.helper.DialogHelper
import com.cyvero.gsplayer.model.VideoItem

/**
 * The right item's videoId drives the comparison, so a null videoId there throws
 * NullPointerException.
 */
object VideoIdReverseComparator : Comparator<VideoItem> {
    override fun compare(left: VideoItem?, right: VideoItem): Int {
        return right.videoId?.let { x ->
            val y = left?.videoId
            DialogHelper.compareStrings(y, x, y)
        }!!
    }
}
