/*
 * Orders songs by track number as Int, with left and right swapped from SongTrackComparator.
 */
package com.cyvero.gsplayer.ui.activity.list

import common.ui.dialog.helper.DialogHelper
import com.cyvero.gsplayer.model.Song

object SongTrackReverseComparator : Comparator<Song> {
    override fun compare(left: Song?, right: Song): Int {
        // A null right track number makes !! throw NullPointerException.
        return right.trackNumber?.let { x ->
            val value = x.toInt()
            DialogHelper.compareInts(left
                ?.trackNumber?.let { y -> y.toInt() }, value)
        }!!
    }
}
