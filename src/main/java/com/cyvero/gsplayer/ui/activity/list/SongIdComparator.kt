package com.cyvero.gsplayer.ui.activity.list

import app.common.util.helper.DialogHelper
import com.cyvero.gsplayer.model.Song

/**
 * Compares by songId. A left song with a null songId throws NullPointerException.
 */
object SongIdComparator : Comparator<Song> {
    override fun compare(left: Song, right: Song?): Int {
        return left.songId?.let { x ->
            val y = right?.songId
            DialogHelper.compareStrings(y, x, y)
        }!!
    }
}
