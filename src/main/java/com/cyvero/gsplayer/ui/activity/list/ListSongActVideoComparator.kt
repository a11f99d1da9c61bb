package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.VideoItem
import common.ui.dialog.helper.DialogHelper

internal object ListSongActVideoComparator : Comparator<VideoItem> {
    /**
     * Throws NullPointerException when first or its id is null; the second id is passed as
     * both the first and third argument.
     */
    override fun compare(first: VideoItem?, second: VideoItem?): Int =
        first?.id?.let { firstVideoId ->
            second?.id?.toString().let { DialogHelper.compareStrings(it, firstVideoId.toString(), it) }
        }!!
}
