package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

// Sorts in descending order.
object ByE : Comparator<Any> {
    override fun compare(x: Any, y: Any): Int {
        val s1 = (y as Song).title
        val s2 = (x as Song).title
        val rc = if (s1 == null) null else DialogHelper.compareStrings(s2, s1, s2)
        // x and y are read in swapped order; a null title on y makes rc null, so !! throws
        // NullPointerException.
        return rc!!
    }
}
