package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.YoutubeItem
import common.ui.dialog.helper.DialogHelper

// Ascending by title; a missing title fails the comparison.
object SortTitleA : Comparator<YoutubeItem>{
    override fun compare(a: YoutubeItem?, b: YoutubeItem?): Int {
        // Only a's title is checked here; a null a or a null title makes the !! throw
        // NullPointerException.
        return (a?.title?.let { DialogHelper.compareStrings(b?.title, it, b?.title) })!!;
    }
}
