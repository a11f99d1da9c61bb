package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song

import common.ui.dialog.helper.DialogHelper

object SongMenuComparator16 : Comparator<Song> {
    override fun compare(song1: Song?, song2: Song?): Int {
        // song2 must be non-null; song1's year is passed first to compareInts.
        // A missing year counts as the lowest.
        val f1 = song2!!.year?.toInt()

        return f1?.let { DialogHelper.compareInts(song1?.year?.toInt(), it) } ?: compareValues(song1?.year?.toInt(), f1)
    }

}
