package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song

import common.ui.dialog.helper.DialogHelper

object SongMenuComparator4 : Comparator<Song> {
    override fun compare(so1: Song?, so2: Song?): Int {
        // so2 and its album must be non-null; so1's album goes first to compareStrings.
        val other = so1?.album
        return so2!!.album?.let { DialogHelper.compareStrings(other, it, other) }!!
    }
}
