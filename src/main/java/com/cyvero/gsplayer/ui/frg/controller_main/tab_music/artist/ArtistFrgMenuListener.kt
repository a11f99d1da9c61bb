/*
 * Handles taps on the artist sort popup. A sort-by choice (album_name, track_cnt, album_cnt) or a
 * direction (asc, desc) is saved under its preference key, using the item's id as the value. The
 * pinned and loaded artist lists are then re-sorted in place, with a comparator chosen from that
 * tap plus whichever item of the other group is checked in the fragment's sortPopupMenu.
 * Afterwards the layout animation starts and both lists go to the artist adapter.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.cyvero.gsplayer.R

class ArtistFrgMenuListener(private val fragment: ArtistFrg)
    : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The tapped item is marked checked first, so in the asc and desc branches its own state
        // is already set before the sort-by items are read.
        item.isChecked = true
        // Each choice is stored, then both artist lists are re-sorted using the other checked option
        when (item.itemId) {
            R.id.album_name -> {
                fragment.pref.putInt("ARTIST_SORT_BY", R.id.album_name)
                val isChecked =
                    fragment.sortPopupMenu?.menu?.findItem(R.id.asc)?.isChecked
                // isChecked!! throws a NullPointerException when sortPopupMenu is null or has no
                // asc item, so this listener relies on the fragment still holding that menu.
                if (isChecked!!) {
                    // Each list is sorted in place on its own, so sorting never moves an artist
                    // between the pinned and loaded lists.
                    fragment.pinnedArtists.sortWith(NameComparatorA)
                    fragment.loadedArtists.sortWith(ArtistFrg_mainShowMenuPopupArtist_1_2)
                } else {
                    fragment.pinnedArtists.sortWith(ArtistFrg_mainShowMenuPopupArtist_1_3)
                    fragment.loadedArtists.sortWith(ArtistFrg_mainShowMenuPopupArtist_1_4)
                }
            }
            R.id.track_cnt -> {
                fragment.pref.putInt("ARTIST_SORT_BY", R.id.track_cnt)
                val isChecked =
                    fragment.sortPopupMenu?.menu?.findItem(R.id.asc)?.isChecked
                if (isChecked!!) {
                    fragment.pinnedArtists.sortWith(ArtistFrg_mainShowMenuPopupArtist_1_5)
                    fragment.loadedArtists.sortWith(ArtistFrg_mainShowMenuPopupArtist_1_6)
                } else {
                    fragment.pinnedArtists.sortWith(ArtistSortComparator7)
                    fragment.loadedArtists.sortWith(ArtistSortComparator8)
                }
            }
            R.id.album_cnt -> {
                fragment.pref.putInt("ARTIST_SORT_BY", R.id.album_cnt)
                val isChecked =
                    fragment.sortPopupMenu?.menu?.findItem(R.id.asc)?.isChecked
                if (isChecked!!) {
                    fragment.pinnedArtists.sortWith(ArtistSortComparator9)
                    fragment.loadedArtists.sortWith(AlbumCountComparatorA)
                } else {
                    fragment.pinnedArtists.sortWith(AlbumCountComparatorB)
                    fragment.loadedArtists.sortWith(AlbumCountComparatorC)
                }
            }
            R.id.asc -> {
                fragment.pref.putInt("ARTIST_ORDER_BY", R.id.asc)
                var isChecked =
                    fragment.sortPopupMenu?.menu?.findItem(R.id.album_name)?.isChecked
                // A direction tap finds the active sort key by testing album_name, then track_cnt,
                // then album_cnt, and uses the first one that is checked; each lookup uses !! and
                // throws if the menu or that item is missing.
                if (isChecked!!) {
                    fragment.pinnedArtists.sortWith(NameComparatorB)
                    fragment.loadedArtists.sortWith(ArtistNameComparator)
                } else {
                    isChecked = fragment.sortPopupMenu?.menu?.findItem(R.id.track_cnt)?.isChecked
                    if (isChecked!!) {
                        fragment.pinnedArtists.sortWith(TrackCountComparatorA)
                        fragment.loadedArtists.sortWith(TrackCountComparatorB)
                    } else {
                        isChecked = fragment.sortPopupMenu?.menu?.findItem(R.id.album_cnt)?.isChecked
                        // If none of the three sort-by items is checked, neither list is
                        // re-sorted, yet the preference is already saved and the refresh below
                        // still runs.
                        if (isChecked!!) {
                            fragment.pinnedArtists.sortWith(AlbumCountComparatorD)
                            fragment.loadedArtists.sortWith(AlbumCountComparatorE)
                        }
                    }
                }
            }
            R.id.desc -> {
                fragment.pref.putInt("ARTIST_ORDER_BY", R.id.desc)
                var isChecked =
                    fragment.sortPopupMenu?.menu?.findItem(R.id.album_name)?.isChecked
                if (isChecked!!) {
                    fragment.pinnedArtists.sortWith(NameComparatorC)
                    fragment.loadedArtists.sortWith(ArtistFrg_mainShowMenuPopupArtist_1_20)
                } else {
                    isChecked = fragment.sortPopupMenu?.menu?.findItem(R.id.track_cnt)?.isChecked
                    if (isChecked!!) {
                        fragment.pinnedArtists.sortWith(ArtistFrg_mainShowMenuPopupArtist_1_21)
                        fragment.loadedArtists.sortWith(ArtistFrg_mainShowMenuPopupArtist_1_22)
                    } else {
                        isChecked = fragment.sortPopupMenu?.menu?.findItem(R.id.album_cnt)?.isChecked
                        if (isChecked!!) {
                            fragment.pinnedArtists.sortWith(ArtistFrg_mainShowMenuPopupArtist_1_23)
                            fragment.loadedArtists.sortWith(ArtistFrg_mainShowMenuPopupArtist_1_24)
                        }
                    }
                }
            }
            else -> return true
        }
        // Every handled id reaches this point; unrecognised ids return true earlier without
        // animating or updating the adapter.
        fragment.runLayoutAnimation()
        fragment.artistAdapter.updateArtists(
            fragment.pinnedArtists,
            fragment.loadedArtists
        )
        // Returning true tells PopupMenu the click was consumed.
        return true
    }

}
