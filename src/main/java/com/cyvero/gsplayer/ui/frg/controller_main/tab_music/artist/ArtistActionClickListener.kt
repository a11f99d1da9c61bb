/*
 * Handles taps on artist-tab controls, picking the action by the mode fixed at construction: 0
 * opens the blocked-artists dialog and 1 shows the sort popup. The popup is built once, stored on
 * the fragment and reused. Its ticks are restored from saved preferences, and item clicks go to
 * ArtistFrgMenuListener.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.PopupMenu
import com.cyvero.gsplayer.R

internal class ArtistActionClickListener(private val mode: Int, private val target: Any?) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Any mode other than 0 or 1 does nothing. Both modes cast target to ArtistFrg, so any
        // other type throws ClassCastException.
        when (mode) {
            0 -> ArtistFrg.showBlockedArtistsDialog(target as ArtistFrg, v)
            1 -> {
                val target = (target as ArtistFrg)
                val btnSortArtist = target.requireView().findViewById<ImageButton>(R.id.btnSortArtist)
                if (target.sortPopupMenu == null) {
                    val popupMenu = PopupMenu(target.requireActivity(), btnSortArtist)
                    target.sortPopupMenu = popupMenu
                    popupMenu.menuInflater.inflate(R.menu.main_popup_artist, popupMenu.menu)

                    // Name and ascending are ticked when no choice has been saved yet.
                    val sortBy = target.pref.getIntOrDefault("ARTIST_SORT_BY", R.id.artistSortByName)
                    val sortOrder = target.pref.getIntOrDefault("ARTIST_ORDER_BY", R.id.artistOrderAsc)

                    target.sortPopupMenu?.menu?.findItem(sortBy)?.setChecked(true)
                    target.sortPopupMenu?.menu?.findItem(sortOrder)?.setChecked(true)
                    target.sortPopupMenu?.setOnMenuItemClickListener(
                        ArtistFrgMenuListener(
                            target
                        )
                    )
                }
                target.sortPopupMenu?.show()
            }
        }
    }
}
