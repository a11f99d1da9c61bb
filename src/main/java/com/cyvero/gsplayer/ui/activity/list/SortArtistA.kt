package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.YoutubeItem
import common.ui.dialog.helper.DialogHelper

// Ascending by artist; a missing artist fails the comparison.
object  SortArtistA : Comparator<YoutubeItem> {
    override fun compare(a: YoutubeItem?, b: YoutubeItem?): Int {
        // Only a's artist is checked first; a null a or null artist throws NullPointerException at
        // !!.
        return (a?.artist?.let { DialogHelper.compareStrings(b?.artist, it, b?.artist) })!!;
    }
}
