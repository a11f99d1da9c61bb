package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

object ByPAsInt : Comparator<Any> {
    override fun compare(x: Any, y: Any): Int {
        val s1 = (x as Song).duration
        val s2 = (y as Song).duration
        val i1 = s1?.toInt()
        // duration values are compared as Int after toInt(); a null duration on x leaves rc null, so the !!
        // below throws.
        val rc = if (i1 == null) null else DialogHelper.compareInts(s2?.toInt(), i1)
        return rc!!
    }
}
