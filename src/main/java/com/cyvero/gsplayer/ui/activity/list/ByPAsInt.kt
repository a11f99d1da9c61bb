package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.Song
import support.util.common.helpers.DialogHelper

object ByPAsInt : Comparator<Any> {
    override fun compare(x: Any, y: Any): Int {
        val s1 = (x as Song).p
        val s2 = (y as Song).p
        val i1 = s1?.toInt()
        // p values are compared as Int after toInt(); a null p on x leaves rc null, so the !!
        // below throws.
        val rc = if (i1 == null) null else DialogHelper.compareInts(s2?.toInt(), i1)
        return rc!!
    }
}
