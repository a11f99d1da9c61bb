package com.cyvero.gsplayer.ui.activity.list

import common.ui.dialog.helper.DialogHelper
import com.cyvero.gsplayer.model.VideoItem

/**
 * The right item's id drives the comparison, so a null id there throws
 * NullPointerException.
 */
object VideoIdReverseComparator : Comparator<VideoItem> {
    override fun compare(left: VideoItem?, right: VideoItem): Int {
        return right.id?.let { x ->
            val y = left?.id
            DialogHelper.compareStrings(y?.toString(), x.toString(), y?.toString())
        }!!
    }
}
