/*
 * Orders songs by artist through DialogHelper.compareStrings, passing the first song's artist
 * first and third; the listener picks it when ascending order is unchecked.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song
import common.ui.dialog.helper.DialogHelper

object SongComparator6 : Comparator<Song> {
    override fun compare(song: Song?, song2: Song): Int {
        // Throws NullPointerException when the second song has no artist.
        val artistName = song2.artist!!
        val otherArtistName = song?.artist
        return DialogHelper.compareStrings(otherArtistName, artistName, otherArtistName)!!
    }
}
