package com.cyvero.gsplayer.ui.activity.list

import common.ui.dialog.helper.DialogHelper
import com.cyvero.gsplayer.model.VideoItem

/**
 * Compares by id. A null id on the left item throws NullPointerException.
 */
object VideoIdComparator : Comparator<VideoItem> {
    override fun compare(left: VideoItem, right: VideoItem?): Int {
        return left.id?.let { x ->
            val y = right?.id
            DialogHelper.compareStrings(y?.toString(), x.toString(), y?.toString())
        }!!
    }
}
