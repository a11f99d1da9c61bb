/*
 * Orders songs by dateAdded through DialogHelper.compareStrings, passing the second song's value
 * first and third; a null dateAdded on the first song throws NullPointerException.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

object SongComparator9 : Comparator<Song> {
    override fun compare(song: Song, song2: Song?): Int {
        val dateAdded = song.dateAdded!!
        val otherDateAdded = song2?.dateAdded
        return DialogHelper.compareStrings(otherDateAdded, dateAdded, otherDateAdded)!!
    }
}
