/*
 * Re-sorts the activity's videos list in place when a sort popup item is tapped, then hands the
 * list to videoAdapter. The tapped item is marked checked, and the checked state of other items in
 * sortPopupMenu picks the key and direction. merge_title_artist, item_by_duration and
 * item_by_date_added choose the key, while tapping item_by_name gives ascending duration or date
 * order and tapping item_sort_asc gives descending. The state read here is whatever earlier taps
 * left in that menu.
 */
package com.cyvero.gsplayer.ui.activity.list

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.model.VideoItem
import common.ui.dialog.helper.DialogHelper

/**
 * Holds only the activity, whose sortPopupMenu, videos and videoAdapter it reads and changes on
 * each click. sortPopupMenu must be set and contain every item looked up here, because each lookup
 * ends in !! and throws NullPointerException otherwise.
 */
class ShowPopupSortVideoListener(private val activity: ListSongAct) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Setting the check before sorting records this choice in the menu, so later taps that
        // read this item see it.
        item.isChecked = true
        when (item.itemId) {
            R.id.item_by_name -> {
                // Tries merge_title_artist, then item_by_duration, then item_by_date_added; if
                // none is checked, the list keeps its order but is still passed to the adapter.
                val isSortASC = activity.sortPopupMenu?.menu?.findItem(R.id.merge_title_artist)?.isChecked!!
                if (isSortASC) {
                    // The first and third arguments are video2's id and the second is
                    // video1's, the reverse of the item_sort_asc branch.
                    activity.videos.sortWith(Comparator<VideoItem>{ video1, video2 -> DialogHelper.compareStrings(video2?.id?.toString(), video1.id.toString(), video2?.id?.toString()) })
                }else{
                    val isSortDuration = activity.sortPopupMenu?.menu?.findItem(R.id.item_by_duration)?.isChecked!!
                    if (isSortDuration){
                        // Example: durations 30, 10, 20 come out as 10, 20, 30. sortWith is
                        // stable, so equal durations keep their previous relative order.
                        val comparatorASC = Comparator<VideoItem>{ video1, video2 -> video1.duration.compareTo(video2?.duration!!) }
                        activity.videos.sortWith(comparatorASC)
                    }else{
                        val isSortDateAdded = activity.sortPopupMenu?.menu?.findItem(R.id.item_by_date_added)?.isChecked!!
                        if (isSortDateAdded){
                            val comparatorASC = Comparator<VideoItem>{ video1, video2 -> video1.dateModified.compareTo(video2?.dateModified!!) }
                            activity.videos.sortWith(comparatorASC)
                        }
                    }
                }
            }
            R.id.item_sort_asc -> {
                // Same key checks in the same order as the item_by_name branch, with each
                // comparator's arguments swapped.
                val isSortASC = activity.sortPopupMenu?.menu?.findItem(R.id.merge_title_artist)?.isChecked!!
                if (isSortASC) {
                    activity.videos.sortWith(Comparator<VideoItem>{ video1, video2 -> DialogHelper.compareStrings(video1?.id?.toString(), video2.id.toString(), video1?.id?.toString()) })
                }else{
                    val isSortDuration = activity.sortPopupMenu?.menu?.findItem(R.id.item_by_duration)?.isChecked!!
                    if (isSortDuration){
                        // Calling compareTo on video2 reverses the order, so durations 30, 10, 20
                        // become 30, 20, 10.
                        val comparatorDESC = Comparator<VideoItem>{ video1, video2 -> video2.duration.compareTo(video1?.duration!!) }
                        activity.videos.sortWith(comparatorDESC)
                    }else{
                        val isSortDateAdded = activity.sortPopupMenu?.menu?.findItem(R.id.item_by_date_added)?.isChecked!!
                        if (isSortDateAdded){
                            val comparatorDESC = Comparator<VideoItem>{ video1, video2 -> video2.dateModified.compareTo(video1?.dateModified!!) }
                            activity.videos.sortWith(comparatorDESC)
                        }
                    }
                }
            }
            R.id.merge_title_artist ->{
                // For a key item, the direction comes only from item_by_name: checked gives the
                // item_by_name ordering, and unchecked gives the item_sort_asc ordering.
                // item_sort_asc itself is not read.
                val isSortASC = activity.sortPopupMenu?.menu?.findItem(R.id.item_by_name)?.isChecked!!
                if (isSortASC){
                    activity.videos.sortWith(Comparator<VideoItem>{ video1, video2 -> DialogHelper.compareStrings(video2?.id?.toString(), video1.id.toString(), video2?.id?.toString()) })
                }else{
                    activity.videos.sortWith(Comparator<VideoItem>{ video1, video2 -> DialogHelper.compareStrings(video1?.id?.toString(), video2.id.toString(), video1?.id?.toString()) })
                }
            }
            R.id.item_by_duration ->{
                val isSortASC = activity.sortPopupMenu?.menu?.findItem(R.id.item_by_name)?.isChecked!!
                if (isSortASC){
                    val comparatorASC = Comparator<VideoItem>{ video1, video2 -> video1.duration.compareTo(video2?.duration!!) }
                        activity.videos.sortWith(comparatorASC)
                }else{
                    val comparatorDESC =  Comparator<VideoItem>{ video1, video2 -> video2.duration.compareTo(video1?.duration!!) }
                    activity.videos.sortWith(comparatorDESC )
                }
            }
            R.id.item_by_date_added ->{
                val isSortASC = activity.sortPopupMenu?.menu?.findItem(R.id.item_by_name)?.isChecked!!
                if (isSortASC){
                    val comparatorASC = Comparator<VideoItem>{ video1, video2 -> video1.dateModified.compareTo(video2?.dateModified!!) }
                    activity.videos.sortWith(comparatorASC)
                }else{
                    val comparatorDESC =  Comparator<VideoItem>{ video1, video2 -> video2.dateModified.compareTo(video1?.dateModified!!) }
                    activity.videos.sortWith(comparatorDESC )
                }
            }
            else -> return true
        }

        // Reached by every handled id, even when no branch sorted. Ids outside the when returned
        // earlier, without this refresh.
        activity.videoAdapter.setItems(activity.videos)
        return true
    }
}
