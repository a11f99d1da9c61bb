package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.YoutubeItem
import common.ui.dialog.helper.DialogHelper

// Descending by title; a missing title fails the comparison.
object SortTitleB : Comparator<YoutubeItem> {
    override fun compare(a: YoutubeItem?, b: YoutubeItem?): Int {
        // Argument roles mirror SortTitleA with a and b swapped; a null b title throws.
        return (b?.title?.let { DialogHelper.compareStrings(a?.title, it, a?.title) })!!;
    }
}
