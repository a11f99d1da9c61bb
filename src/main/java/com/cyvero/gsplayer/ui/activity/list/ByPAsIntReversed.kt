package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

object ByPAsIntReversed : Comparator<Any> {
    override fun compare(x: Any, y: Any): Int {
        val s1 = (y as Song).duration
        val s2 = (x as Song).duration
        val i1 = s1?.toInt()
        val rc = if (i1 == null) null else DialogHelper.compareInts(s2?.toInt(), i1)
        // Reading y before x reverses ByPAsInt's order; a null duration on y leaves rc null, so !! throws
        // NullPointerException.
        return rc!!
    }
}
