package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song

import common.ui.dialog.helper.DialogHelper

object SongMenuComparator12 : Comparator<Song> {
    override fun compare(song1: Song?, song2: Song?): Int {
        // song1 must be non-null; song2's year is passed first to compareInts.
        // A missing year counts as the lowest.
        val f1 = song1!!.year?.toInt()

        return f1?.let { DialogHelper.compareInts(song2?.year?.toInt(), it) } ?: compareValues(song2?.year?.toInt(), f1)
    }

    
}
