package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

object ByGReversedAlt : Comparator<Any> {
    override fun compare(x: Any, y: Any): Int {
        val s1 = (y as Song).album
        val s2 = (x as Song).album
        val rc = if (s1 == null) null else DialogHelper.compareStrings(s2, s1, s2)
        // Reading y before x reverses ByG's order; a null album on y makes rc null, so !! throws.
        return rc!!
    }
}
