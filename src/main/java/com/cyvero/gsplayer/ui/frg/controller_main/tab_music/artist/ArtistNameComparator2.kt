package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import e0.a.a.a.a_2

/**
 * Throws if o2 is null or its name is null; ordering follows a_2.L.
 */
object ArtistNameComparator2 : Comparator<Artist> {
    override fun compare(o1: Artist?, o2: Artist?) =
        o2!!.name?.let { a_2.L(o1?.name, it, o1?.name) }!!
}
