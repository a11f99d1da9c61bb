/*
 * Compares dateAdded exactly as SongComparator9 does, passing the second song's value first and
 * third to DialogHelper.compareStrings; a null dateAdded on the first song throws.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

object SortDefaultSongComparatorDate : Comparator<Song> {
    override fun compare(song: Song, song2: Song?): Int {
       val dateAdded = song.dateAdded!!
       val otherDateAdded = song2?.dateAdded
      return DialogHelper.compareStrings(otherDateAdded, dateAdded, otherDateAdded)!!
    }
}
