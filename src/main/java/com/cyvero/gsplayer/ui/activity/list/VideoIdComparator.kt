package com.cyvero.gsplayer.ui.activity.list

import app.common.util.helper.DialogHelper
import com.cyvero.gsplayer.model.VideoItem

/**
 * Compares by videoId. A null videoId on the left item throws NullPointerException.
 */
object VideoIdComparator : Comparator<VideoItem> {
    override fun compare(left: VideoItem, right: VideoItem?): Int {
        return left.videoId?.let { x ->
            val y = right?.videoId
            DialogHelper.compareStrings(y, x, y)
        }!!
    }
}
