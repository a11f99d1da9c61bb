package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song

import common.ui.dialog.helper.DialogHelper

object SongMenuComparator3 : Comparator<Song> {
    override fun compare(song1: Song?, song2: Song?): Int {
        // song1 and its album must be non-null; song2's album goes first to compareStrings.
        val other = song2?.album
        return song1!!.album?.let { DialogHelper.compareStrings(other, it, other) }!!
    }

}
