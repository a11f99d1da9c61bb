package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import common.ui.dialog.helper.DialogHelper

/**
 * Throws if o2 is null or its track count is null; o1's count goes first to compareInts.
 */
object ArtistTrackCountComparator : Comparator<Artist> {
    override fun compare(o1: Artist?, o2: Artist?) =
        o2!!.trackCount?.let { DialogHelper.compareInts(o1?.trackCount, it) }!!
}
