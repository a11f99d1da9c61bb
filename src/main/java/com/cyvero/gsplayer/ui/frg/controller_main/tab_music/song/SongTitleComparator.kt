/*
 * Orders songs by their title values' natural compareTo order; a null title on either song throws.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song

object SongTitleComparator : Comparator<Song> {
    override fun compare(o1: Song, o2: Song): Int {
        return o1.title?.compareTo(o2?.title!!)!!
    }
}
