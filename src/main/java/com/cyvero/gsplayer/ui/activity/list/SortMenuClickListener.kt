package com.cyvero.gsplayer.ui.activity.list

import android.view.MenuItem

import androidx.appcompat.widget.PopupMenu

import com.google.android.gms.internal.ads.zzgih
import com.cyvero.gsplayer.R

class SortMenuClickListener(val activity: ListSongAct) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Checking the clicked item first means the branches below already see this item as
        // checked when they test the other one.
        item.isChecked = true
        when (item.itemId) {
            R.id.itAsc -> {
                // With Asc picked, the order key comes from whichever of Time, Duration or Artist
                // is checked; if none is, the list stays unsorted but the adapter still gets
                // refreshed.
                if (activity.sortPopupMenu?.menu?.findItem(R.id.itTime)?.isChecked!!) {
                    zzgih.p1(activity.youtubeItems, SortByTime)
                } else if (activity.sortPopupMenu?.menu?.findItem(R.id.itDuration)?.isChecked!!) {
                    zzgih.p1(activity.youtubeItems, SortByDuration)
                } else if (activity.sortPopupMenu?.menu?.findItem(R.id.itArtist)?.isChecked!!) {
                    zzgih.p1(activity.youtubeItems, SortByArtist)
                }
            }
            // Desc mirrors Asc, using the descending comparator for the same checked key.
            R.id.itDsc -> {
                if (activity.sortPopupMenu?.menu?.findItem(R.id.itTime)?.isChecked!!) {
                    zzgih.p1(activity.youtubeItems, SortByTimeDesc)
                } else if (activity.sortPopupMenu?.menu?.findItem(R.id.itDuration)?.isChecked!!) {
                    zzgih.p1(activity.youtubeItems, SortByDurationDesc)
                } else if (activity.sortPopupMenu?.menu?.findItem(R.id.itArtist)?.isChecked!!) {
                    zzgih.p1(activity.youtubeItems, SortByArtistDesc)
                }
            }
            R.id.itTime -> {
                // With a key picked, the direction comes from Asc; when Asc is unchecked,
                // descending is used.
                if (activity.sortPopupMenu?.menu?.findItem(R.id.itAsc)?.isChecked!!) {
                    zzgih.p1(activity.youtubeItems, TimeItemSortAsc)
                } else {
                    zzgih.p1(activity.youtubeItems, TimeItemSortDesc)
                }
            }
            R.id.itDuration -> {
                if (activity.sortPopupMenu?.menu?.findItem(R.id.itAsc)?.isChecked!!) {
                    zzgih.p1(activity.youtubeItems, DurationItemSortAsc)
                } else {
                    zzgih.p1(activity.youtubeItems, DurationItemSortDesc)
                }
            }
            R.id.itArtist -> {
                if (activity.sortPopupMenu?.menu?.findItem(R.id.itAsc)?.isChecked!!) {
                    zzgih.p1(activity.youtubeItems, ArtistItemSortAsc)
                } else {
                    zzgih.p1(activity.youtubeItems, ArtistItemSortDesc)
                }
            }
            else -> return true
        }
        // Runs only after one of the sort branches; other menu ids return early and leave the
        // adapter untouched.
        activity.recentlyPlayYoutubeAdapter.setData(activity.youtubeItems)
        return true
    }
}
