package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import e0.a.a.a.a_2

/**
 * Throws if o2 is null or its track count is null; o1's count goes first to a_2.K.
 */
object ArtistTrackCountComparator : Comparator<Artist> {
    override fun compare(o1: Artist?, o2: Artist?) =
        o2!!.trackCount?.let { a_2.K(o1?.trackCount, it) }!!
}
