package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.Song
import support.util.common.helpers.DialogHelper

object ByGReversed : Comparator<Any> {
    override fun compare(x: Any, y: Any): Int {
        val s1 = (y as Song).g
        val s2 = (x as Song).g
        val rc = if (s1 == null) null else DialogHelper.compareStrings(s2, s1, s2)
        // Reading y before x reverses ByG's order; a null g on y makes rc null, so !! throws.
        return rc!!
    }
}
