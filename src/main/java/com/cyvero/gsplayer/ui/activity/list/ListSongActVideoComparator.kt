package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.VideoItem
import common.util.ui.dialog.DialogHelper

internal object ListSongActVideoComparator : Comparator<VideoItem> {
    /**
     * Throws NullPointerException when first or its videoId is null; the second id is passed as
     * both the first and third argument.
     */
    override fun compare(first: VideoItem?, second: VideoItem?): Int =
        first?.videoId?.let { firstVideoId ->
            second?.videoId.let { DialogHelper.compareStrings(it, firstVideoId, it) }
        }!!
}
