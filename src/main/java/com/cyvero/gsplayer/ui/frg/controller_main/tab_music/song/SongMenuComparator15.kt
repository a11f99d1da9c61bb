package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song

import common.ui.dialog.helper.DialogHelper

object SongMenuComparator15 : Comparator<Song> {
    override fun compare(song1: Song?, song2: Song?): Int {
        // song2 and its artist must be non-null; song1's artist is passed first to compareStrings.
        val other = song1?.artist
        return song2!!.artist?.let { DialogHelper.compareStrings(other, it, other) }!!
    }
}
