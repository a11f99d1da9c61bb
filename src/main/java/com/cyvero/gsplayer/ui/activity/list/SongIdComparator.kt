package com.cyvero.gsplayer.ui.activity.list

import common.ui.dialog.helper.DialogHelper
import com.cyvero.gsplayer.model.Song

/**
 * Compares by id. A left song with a null id throws NullPointerException.
 */
object SongIdComparator : Comparator<Song> {
    override fun compare(left: Song, right: Song?): Int {
        return left.id?.let { x ->
            val y = right?.id
            DialogHelper.compareStrings(y?.toString(), x.toString(), y?.toString())
        }!!
    }
}
