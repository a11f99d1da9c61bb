/*
 * Handles clicks on the song sort popup menu, where order items and sort-field items read each
 * other's check states to pick a comparator. An order click re-sorts by the currently checked
 * field, using SongComparator9 to 12 for ascending or 13 to 16 for descending. A field click picks
 * one of a pair of comparators depending on whether menu_order_asc is checked. Each branch saves
 * the choice in frag.pref, sorts frag.songList in place, schedules the list animation and passes
 * the list to the adapter.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.model.Song

class SongMenuPopupListener(private val frag: SongFrg): PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The clicked item is marked checked before the branch runs, because later clicks read
        // these check states to decide the field and direction.
        item.isChecked = true
        when (item.itemId) {
            R.id.menu_order_asc -> {
                // The SONG_ORDER_BY key stores the clicked item's ID, which is either
                // menu_order_asc or menu_order_desc.
                frag.pref.putInt("SONG_ORDER_BY", R.id.menu_order_asc)
                // The list is re-sorted by whichever field is checked; if none is checked, it
                // keeps its order but still goes to the adapter. A null sortPopupMenu throws here.
                if (frag.sortPopupMenu!!.menu.findItem(R.id.menu_sort_date).isChecked) {
                    frag.songList.sortWith(SongComparator9)
                } else if (frag.sortPopupMenu!!.menu.findItem(R.id.menu_sort_title).isChecked) {
                    frag.songList.sortWith(SongComparator10)
                } else if (frag.sortPopupMenu!!.menu.findItem(R.id.menu_sort_artist).isChecked) {
                    frag.songList.sortWith(SongComparator11)
                } else if (frag.sortPopupMenu!!.menu.findItem(R.id.menu_sort_length).isChecked) {
                    frag.songList.sortWith(SongComparator12)
                }
                // Every branch ends with the same two steps: schedule the animation, then hand
                // over the sorted list. The hand-over is skipped when songAdapter is null.
                frag.scheduleListAnimation()
                frag.songAdapter?.setSongs(frag.songList)
            }
            R.id.menu_order_desc -> {
                frag.pref.putInt("SONG_ORDER_BY", R.id.menu_order_desc)
                if (frag.sortPopupMenu!!.menu.findItem(R.id.menu_sort_date).isChecked) {
                    frag.songList.sortWith(SongComparator13)
                } else if (frag.sortPopupMenu!!.menu.findItem(R.id.menu_sort_title).isChecked) {
                    frag.songList.sortWith(SongComparator14)
                } else if (frag.sortPopupMenu!!.menu.findItem(R.id.menu_sort_artist).isChecked) {
                    frag.songList.sortWith(SongComparator15)
                } else if (frag.sortPopupMenu!!.menu.findItem(R.id.menu_sort_length).isChecked) {
                    frag.songList.sortWith(SongComparator16)
                }
                frag.scheduleListAnimation()
                frag.songAdapter?.setSongs(frag.songList)
            }
            R.id.menu_sort_title -> {
                frag.pref.putInt("SONG_SORT_BY", R.id.menu_sort_title)
                // The direction comes from the current check on menu_order_asc; any other state
                // picks SongComparator4.
                val titleComparator: Comparator<Song> = if (frag.sortPopupMenu!!.menu.findItem(R.id.menu_order_asc)
                        .isChecked
                ) SongComparator3 else SongComparator4

                frag.songList.sortWith(titleComparator)
                frag.scheduleListAnimation()
                frag.songAdapter?.setSongs(frag.songList)
            }
            R.id.menu_sort_artist -> {
                frag.pref.putInt("SONG_SORT_BY", R.id.menu_sort_artist)
                val artistComparator: Comparator<Song> = if (frag.sortPopupMenu!!.menu.findItem(R.id.menu_order_asc)
                        .isChecked
                ) SongComparator5 else SongComparator6

                frag.songList.sortWith(artistComparator)
                frag.scheduleListAnimation()
                frag.songAdapter?.setSongs(frag.songList)
            }
            R.id.menu_sort_length -> {
                frag.pref.putInt("SONG_SORT_BY", R.id.menu_sort_length)
                val durationComparator: Comparator<Song> = if (frag.sortPopupMenu!!.menu.findItem(R.id.menu_order_asc)
                        .isChecked
                ) SongComparator7 else SongComparator8

                frag.songList.sortWith(durationComparator)
                frag.scheduleListAnimation()
                frag.songAdapter?.setSongs(frag.songList)
            }
            R.id.menu_sort_date -> {
                frag.pref.putInt("SONG_SORT_BY", R.id.menu_sort_date)

                val dateAddedComparator: Comparator<Song> = if (frag.sortPopupMenu!!.menu.findItem(R.id.menu_order_asc)
                        .isChecked
                ) SongComparator1 else SongComparator2

                frag.songList.sortWith(dateAddedComparator)
                frag.scheduleListAnimation()
                frag.songAdapter?.setSongs(frag.songList)
            }
        }

        // Returns true for every ID, including unmatched ones, so the click is always reported as
        // handled.
        return true
    }
}
