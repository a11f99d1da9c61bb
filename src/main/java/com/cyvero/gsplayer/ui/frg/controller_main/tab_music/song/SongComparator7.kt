/*
 * Orders songs by duration, converted to Int, through DialogHelper.compareInts, passing the second
 * song's duration first; the listener uses it for ascending length sorting.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

object SongComparator7 : Comparator<Song> {
    override fun compare(song: Song, song2: Song?): Int {
        val songDuration = song.duration!!.toInt()
        return DialogHelper.compareInts(song2?.duration?.toInt(), songDuration)!!
    }
}
