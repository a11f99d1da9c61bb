/*
 * Orders songs by title, with left and right swapped from SongTitleComparator.
 */
package com.cyvero.gsplayer.ui.activity.list

import common.ui.dialog.helper.DialogHelper
import com.cyvero.gsplayer.model.Song

object SongTitleReverseComparator : Comparator<Song> {
    override fun compare(left: Song?, right: Song): Int {
        // A null right title throws NullPointerException at !!.
        return right.title?.let { x ->
            val y = left?.title
            DialogHelper.compareStrings(y, x, y)
        }!!
    }
}
