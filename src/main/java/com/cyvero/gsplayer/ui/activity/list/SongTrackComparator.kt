/*
 * Orders songs by track number, converting each to Int before DialogHelper.compareInts.
 */
package com.cyvero.gsplayer.ui.activity.list

import common.ui.dialog.helper.DialogHelper
import com.cyvero.gsplayer.model.Song

object SongTrackComparator : Comparator<Song> {
    override fun compare(left: Song, right: Song?): Int {
        return left.trackNumber?.let { x ->
            val value = x.toInt()
            // The right value goes first and the left second; a null left track makes !! throw
            // NullPointerException.
            DialogHelper.compareInts(right
                ?.trackNumber?.let { y -> y.toInt() }, value)
        }!!
    }
}
