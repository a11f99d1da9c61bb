/*
 * Handles clicks in the list screen's sort popup, where itAsc and itDsc are paired with one of
 * itTime, itDuration and itArtist. Each click marks the clicked item checked, then reads the check
 * state of the other kind of item from the activity's sortPopupMenu to pick a comparator. It sorts
 * the activity's youtubeItems in place and hands the list to recentlyPlayYoutubeAdapter.
 */
package com.cyvero.gsplayer.ui.activity.list

import android.view.MenuItem

import androidx.appcompat.widget.PopupMenu

import com.cyvero.gsplayer.R

class SortMenuClickListener(val activity: ListSongAct) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The clicked item is checked before any lookup, so the later branches see its new state.
        // Whether checking it unchecks its siblings depends on how the menu groups them.
        item.isChecked = true
        when (item.itemId) {
            R.id.itAsc -> {
                // Example: with itDuration checked, clicking itAsc fails the itTime test and sorts
                // with SortByDuration. If none of the three keys is checked, nothing is sorted,
                // but the list is still passed to the adapter.
                if (activity.sortPopupMenu?.menu?.findItem(R.id.itTime)?.isChecked!!) {
                    activity.youtubeItems.sortWith(SortTitleA)
                } else if (activity.sortPopupMenu?.menu?.findItem(R.id.itDuration)?.isChecked!!) {
                    activity.youtubeItems.sortWith(SortByDuration)
                } else if (activity.sortPopupMenu?.menu?.findItem(R.id.itArtist)?.isChecked!!) {
                    activity.youtubeItems.sortWith(SortByArtist)
                }
            }
            R.id.itDsc -> {
                if (activity.sortPopupMenu?.menu?.findItem(R.id.itTime)?.isChecked!!) {
                    activity.youtubeItems.sortWith(SortTitleB)
                } else if (activity.sortPopupMenu?.menu?.findItem(R.id.itDuration)?.isChecked!!) {
                    activity.youtubeItems.sortWith(SortDurationB)
                } else if (activity.sortPopupMenu?.menu?.findItem(R.id.itArtist)?.isChecked!!) {
                    activity.youtubeItems.sortWith(SortArtistB)
                }
            }
            R.id.itTime -> {
                if (activity.sortPopupMenu?.menu?.findItem(R.id.itAsc)?.isChecked!!) {
                    activity.youtubeItems.sortWith(SortTitleC)
                } else {
                    activity.youtubeItems.sortWith(SortTitleD)
                }
            }
            R.id.itDuration -> {
                if (activity.sortPopupMenu?.menu?.findItem(R.id.itAsc)?.isChecked!!) {
                    activity.youtubeItems.sortWith(SortDurationA)
                } else {
                    activity.youtubeItems.sortWith(SortDurationC)
                }
            }
            R.id.itArtist -> {
                if (activity.sortPopupMenu?.menu?.findItem(R.id.itAsc)?.isChecked!!) {
                    activity.youtubeItems.sortWith(SortArtistA)
                } else {
                    activity.youtubeItems.sortWith(SortArtistC)
                }
            }
            else -> return true
        }
        // Only the five handled ids reach this line. Other ids return early and leave the adapter
        // alone. Returning true reports the click as consumed.
        activity.recentlyPlayYoutubeAdapter.setItems(activity.youtubeItems)
        return true
    }
}
