/*
 * Orders songs by sortKey through DialogHelper.compareStrings, passing the second song's key first
 * and third; a null sortKey on the first song throws NullPointerException.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

object SortDefaultSongComparatorKey : Comparator<Song> {
    override fun compare(song: Song, song2: Song?): Int {
        val sortKey = song.sortKey!!
        val otherSortKey = song2?.sortKey
        return DialogHelper.compareStrings(otherSortKey, sortKey, otherSortKey)!!
    }
}
