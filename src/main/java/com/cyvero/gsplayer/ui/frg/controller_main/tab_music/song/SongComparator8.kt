/*
 * Mirrors SongComparator7 by passing the first song's duration first to DialogHelper.compareInts;
 * the listener uses it when ascending order is unchecked for length sorting.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

object SongComparator8 : Comparator<Song> {
    override fun compare(song: Song?, song2: Song): Int {
        val songDuration = song2.duration!!.toInt()
        return DialogHelper.compareInts(song?.duration?.toInt(), songDuration)!!
    }
}
