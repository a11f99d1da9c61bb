/*
 * Orders artists by name using case-sensitive String.compareTo. A null second artist, or a null
 * name on either side, throws.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import java.util.Comparator

object ArtistNameComparator : Comparator<Artist> {
        override fun compare(first: Artist, second: Artist?): Int {
            return first.name?.compareTo(second?.name!!)!!
        }
    }
