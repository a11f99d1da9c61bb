package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.Song
import support.util.common.helpers.DialogHelper

object ByPAsIntReversed : Comparator<Any> {
    override fun compare(x: Any, y: Any): Int {
        val s1 = (y as Song).p
        val s2 = (x as Song).p
        val i1 = s1?.toInt()
        val rc = if (i1 == null) null else DialogHelper.compareInts(s2?.toInt(), i1)
        // Reading y before x reverses ByPAsInt's order; a null p on y leaves rc null, so !! throws
        // NullPointerException.
        return rc!!
    }
}
