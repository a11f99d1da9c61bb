/*
 * Orders songs by artist, passing song2's artist ahead of song1's to DialogHelper.compareStrings.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song

import common.ui.dialog.helper.DialogHelper

object SongMenuComparator11 : Comparator<Song> {
    override fun compare(song1: Song?, song2: Song?): Int {
        val other = song2?.artist
        // Throws if song1 or its artist is null; a null song2 just passes a null artist.
        return song1!!.artist?.let { DialogHelper.compareStrings(other, it, other) }!!
    }

}
