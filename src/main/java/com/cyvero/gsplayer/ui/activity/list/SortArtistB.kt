package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.YoutubeItem
import common.ui.dialog.helper.DialogHelper

// Descending by artist; a missing artist fails the comparison.
object  SortArtistB: Comparator<YoutubeItem> {
    override fun compare(a: YoutubeItem?, b: YoutubeItem?): Int {
        // Same call as SortArtistA with a and b swapped; a null b artist makes !! throw.
        return (b?.artist?.let { DialogHelper.compareStrings(a?.artist, it, a?.artist) })!!;
    }
}
