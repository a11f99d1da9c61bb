package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.google.android.gms.internal.ads.zzgih
import com.cyvero.gsplayer.R

class ArtistFrgMenuListener(private val fragment: ArtistFrg)
    : PopupMenu.OnMenuItemClickListener {
    /**
     * Checks the tapped item before re-sorting, so when it is a sort field it reads back as
     * checked in the lookups below.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        item.isChecked = true
        // Each choice is stored, then both artist lists are re-sorted using the other checked option
        when (item.itemId) {
            R.id.album_name -> {
                fragment.pref.putInt("ARTIST_SORT_BY", R.id.album_name)
                // The current direction comes from the popup menu state, so the popup must exist
                // here; a missing menu or item throws.
                val isChecked =
                    fragment.sortPopupMenu?.menu?.findItem(R.id.asc)?.isChecked
                if (isChecked!!) {
                    // Pinned and loaded artists are sorted separately, keeping pinned entries
                    // ahead of the rest in the adapter.
                    zzgih.p1(fragment.pinnedArtists, ArtistSortComparator1)
                    zzgih.p1(fragment.loadedArtists, ArtistSortComparator2)
                } else {
                    zzgih.p1(fragment.pinnedArtists, ArtistSortComparator3)
                    zzgih.p1(fragment.loadedArtists, ArtistSortComparator4)
                }
            }
            R.id.track_cnt -> {
                fragment.pref.putInt("ARTIST_SORT_BY", R.id.track_cnt)
                val isChecked =
                    fragment.sortPopupMenu?.menu?.findItem(R.id.asc)?.isChecked
                if (isChecked!!) {
                    zzgih.p1(fragment.pinnedArtists, ArtistSortComparator5)
                    zzgih.p1(fragment.loadedArtists, ArtistSortComparator6)
                } else {
                    zzgih.p1(fragment.pinnedArtists, ArtistSortComparator7)
                    zzgih.p1(fragment.loadedArtists, ArtistSortComparator8)
                }
            }
            R.id.album_cnt -> {
                fragment.pref.putInt("ARTIST_SORT_BY", R.id.album_cnt)
                val isChecked =
                    fragment.sortPopupMenu?.menu?.findItem(R.id.asc)?.isChecked
                if (isChecked!!) {
                    zzgih.p1(fragment.pinnedArtists, ArtistSortComparator9)
                    zzgih.p1(fragment.loadedArtists, ArtistSortComparator10)
                } else {
                    zzgih.p1(fragment.pinnedArtists, ArtistSortComparator11)
                    zzgih.p1(fragment.loadedArtists, ArtistSortComparator12)
                }
            }
            // The direction choice is stored under a different key from the sort field, so both
            // settings persist independently.
            R.id.asc -> {
                fragment.pref.putInt("ARTIST_ORDER_BY", R.id.asc)
                // Sort fields are tested in a fixed order: album name, then track count, then
                // album count; the first checked one wins.
                var isChecked =
                    fragment.sortPopupMenu?.menu?.findItem(R.id.album_name)?.isChecked
                if (isChecked!!) {
                    zzgih.p1(fragment.pinnedArtists, ArtistSortComparator13)
                    zzgih.p1(fragment.loadedArtists, ArtistSortComparator14)
                } else {
                    isChecked = fragment.sortPopupMenu?.menu?.findItem(R.id.track_cnt)?.isChecked
                    if (isChecked!!) {
                        zzgih.p1(fragment.pinnedArtists, ArtistSortComparator15)
                        zzgih.p1(fragment.loadedArtists, ArtistSortComparator16)
                    } else {
                        isChecked = fragment.sortPopupMenu?.menu?.findItem(R.id.album_cnt)?.isChecked
                        // If none of the three fields is checked, neither list is re-sorted, but
                        // the animation and list update still run.
                        if (isChecked!!) {
                            zzgih.p1(fragment.pinnedArtists, ArtistSortComparator17)
                            zzgih.p1(fragment.loadedArtists, ArtistSortComparator18)
                        }
                    }
                }
            }
            R.id.desc -> {
                fragment.pref.putInt("ARTIST_ORDER_BY", R.id.desc)
                var isChecked =
                    fragment.sortPopupMenu?.menu?.findItem(R.id.album_name)?.isChecked
                if (isChecked!!) {
                    zzgih.p1(fragment.pinnedArtists, ArtistSortComparator19)
                    zzgih.p1(fragment.loadedArtists, ArtistSortComparator20)
                } else {
                    isChecked = fragment.sortPopupMenu?.menu?.findItem(R.id.track_cnt)?.isChecked
                    if (isChecked!!) {
                        zzgih.p1(fragment.pinnedArtists, ArtistSortComparator21)
                        zzgih.p1(fragment.loadedArtists, ArtistSortComparator22)
                    } else {
                        isChecked = fragment.sortPopupMenu?.menu?.findItem(R.id.album_cnt)?.isChecked
                        if (isChecked!!) {
                            zzgih.p1(fragment.pinnedArtists, ArtistSortComparator23)
                            zzgih.p1(fragment.loadedArtists, ArtistSortComparator24)
                        }
                    }
                }
            }
            else -> return true
        }
        // Runs after sorting so the refreshed list is what animates in.
        fragment.runLayoutAnimation()
        fragment.artistAdapter.updateList(
            fragment.pinnedArtists,
            fragment.loadedArtists
        )
        return true
    }

}
