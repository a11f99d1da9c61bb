package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.model.Artist
import common.ui.dialog.helper.DialogHelper

/**
 * Throws if o2 is null or its name is null; ordering follows compareStrings.
 */
object ArtistNameComparator2 : Comparator<Artist> {
    override fun compare(o1: Artist?, o2: Artist?) =
        o2!!.name?.let { DialogHelper.compareStrings(o1?.name, it, o1?.name) }!!
}
