package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song

import common.ui.dialog.helper.DialogHelper

object SongMenuComparator14 : Comparator<Song> {
    override fun compare(song1: Song?, song2: Song?): Int {
        // song2 and its album must be non-null; song1's album goes first to compareStrings.
        val other = song1?.album
        return song2!!.album?.let { DialogHelper.compareStrings(other, it, other) }!!
    }
}
