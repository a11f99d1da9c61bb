package com.cyvero.gsplayer.ui.activity.list

import common.ui.dialog.helper.DialogHelper
import com.cyvero.gsplayer.model.VideoItem

/**
 * Same body as VideoIdReverseComparator: the right item's id drives, and null throws
 * NullPointerException.
 */
object VideoIdReverseAltComparator : Comparator<VideoItem> {
    override fun compare(left: VideoItem?, right: VideoItem): Int {
        return right.id?.let { x ->
            val y = left?.id
            DialogHelper.compareStrings(y?.toString(), x.toString(), y?.toString())
        }!!
    }

}
