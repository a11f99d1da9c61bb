package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.YoutubeItem
import common.ui.dialog.helper.DialogHelper

// Ascending by title; a missing title fails the comparison.
object  SortTitleC : Comparator<YoutubeItem> {
    override fun compare(a: YoutubeItem?, b: YoutubeItem?): Int {
        // Same body as SortTitleA; a null a or a null title throws NullPointerException at !!.
        return (a?.title?.let { DialogHelper.compareStrings(b?.title, it, b?.title) })!!;
    }
}
