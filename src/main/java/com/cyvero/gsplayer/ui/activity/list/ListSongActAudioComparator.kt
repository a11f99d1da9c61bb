/*
 * Compares songs by title using DialogHelper.compareStrings. The second title, which may be null,
 * is passed as both the first and third argument, and a null first song or title throws
 * NullPointerException.
 */
package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

internal object ListSongActAudioComparator : Comparator<Song> {
    override fun compare(first: Song?, second: Song?): Int =
        first?.title?.let { firstTitle ->
            second?.title.let { DialogHelper.compareStrings(it, firstTitle, it) }
        }!!
}
