/*
 * Orders songs by their artist values' natural compareTo order; a null artist on either song
 * throws.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song

object SongArtistComparator : Comparator<Song> {
    override fun compare(o1: Song, o2: Song): Int {
        return o1.artist?.compareTo(o2?.artist!!)!!
    }
}
