package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song

import common.ui.dialog.helper.DialogHelper

object SongMenuComparator2 : Comparator<Song> {
    override fun compare(song1: Song?, song2: Song?): Int {
        // song2 and its title must be non-null; song1's title goes first to compareStrings.
        val other = song1?.title
        return song2!!.title?.let { DialogHelper.compareStrings(other, it, other) }!!
    }

}
