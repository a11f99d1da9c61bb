package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

object ByFReversed : Comparator<Any> {
    override fun compare(x: Any, y: Any): Int {
        val s1 = (y as Song).artist
        val s2 = (x as Song).artist
        val rc = if (s1 == null) null else DialogHelper.compareStrings(s2, s1, s2)
        // Reading y before x reverses ByF's order; a null artist on y makes rc null, so !! throws.
        return rc!!
    }
}
