package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import e0.a.a.a.a_2

/**
 * Throws if o1 is null or its album count is null; o2's count is passed first, so the order
 * follows a_2.K.
 */
object ArtistAlbumCountComparator1 : Comparator<Artist> {
    override fun compare(o1: Artist?, o2: Artist?) =
        o1!!.albumCount?.let { a_2.K(o2?.albumCount, it) }!!
}
