/*
 * Orders songs by title, passing the comparison to DialogHelper.compareStrings.
 */
package com.cyvero.gsplayer.ui.activity.list

import common.ui.dialog.helper.DialogHelper
import com.cyvero.gsplayer.model.Song

object SongTitleComparator : Comparator<Song> {
    override fun compare(left: Song, right: Song?): Int {
        // A null left title makes let return null, so !! throws NullPointerException.
        return left.title?.let { x ->
            val y = right?.title
            DialogHelper.compareStrings(y, x, y)
        }!!
    }
}
