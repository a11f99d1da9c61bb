package com.cyvero.gsplayer.ui.activity.list

import app.common.util.helper.DialogHelper
import com.cyvero.gsplayer.model.VideoItem

/**
 * Same body as VideoIdReverseComparator: the right item's videoId drives, and null throws
 * NullPointerException.
 */
object VideoIdReverseAltComparator : Comparator<VideoItem> {
    override fun compare(left: VideoItem?, right: VideoItem): Int {
        return right.videoId?.let { x ->
            val y = left?.videoId
            DialogHelper.compareStrings(y, x, y)
        }!!
    }

}
