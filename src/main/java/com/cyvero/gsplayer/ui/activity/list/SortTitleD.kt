package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.YoutubeItem
import common.ui.dialog.helper.DialogHelper

// Descending by title; a missing title fails the comparison.
object  SortTitleD : Comparator<YoutubeItem> {
    override fun compare(a: YoutubeItem?, b: YoutubeItem?): Int {
        // Same body as SortTitleB, with a and b swapped; a null b title makes the !! throw.
        return (b?.title?.let { DialogHelper.compareStrings(a?.title, it, a?.title) })!!;
    }
}
