package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.YoutubeItem
import common.ui.dialog.helper.DialogHelper

// Descending by artist; a missing artist fails the comparison.
object  SortArtistC: Comparator<YoutubeItem> {
    override fun compare(a: YoutubeItem?, b: YoutubeItem?): Int {
        // Same body as SortArtistB; a null b or missing artist throws NullPointerException at !!.
        return (b?.artist?.let { DialogHelper.compareStrings(a?.artist, it, a?.artist) })!!;
    }
}
