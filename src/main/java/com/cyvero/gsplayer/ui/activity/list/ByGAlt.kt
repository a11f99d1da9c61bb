package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

object ByGAlt : Comparator<Any> {
    override fun compare(x: Any, y: Any): Int {
        val s1 = (x as Song).album
        val s2 = (y as Song).album
        val rc = if (s1 == null) null else DialogHelper.compareStrings(s2, s1, s2)
        // Both arguments must be Song, or the cast throws; a null album on x makes rc null, so !!
        // throws NullPointerException.
        return rc!!
    }
}
