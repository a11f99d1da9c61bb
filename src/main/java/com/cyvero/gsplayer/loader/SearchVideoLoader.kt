/*
 * Searches video titles for the current query and builds VideoItems from the matching rows.
 * Exactly one of the two listener callbacks fires per load. An empty query runs no search and
 * returns an empty list.
 */
package com.cyvero.gsplayer.loader

import android.content.Context
import android.provider.MediaStore
import com.cyvero.gsplayer.base.BaseAsyncTaskLoader
import com.cyvero.gsplayer.model.VideoItem
import com.cyvero.gsplayer.utils.VideoItemUtil

class SearchVideoLoader(context: Context,
                        val listener: OnSearchVideoLoaderListener
) : BaseAsyncTaskLoader<ArrayList<VideoItem>>(context) {

    /**
     * Must be set before loading, since an empty value makes the loader report onQueryEmpty
     * instead of searching.
     */
    var query: String = ""

    override fun loadInBackground(): ArrayList<VideoItem> {
        val contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val videoItems = ArrayList<VideoItem>()
        if (query.isNotEmpty()) {
            // Wildcards on both sides give a substring match, e.g. "cat" matches "My cat video".
            val searchPattern = "%$query%"
            val cursor = context.contentResolver?.query(
                contentUri, null, MediaStore.Video.Media.TITLE + " LIKE ?", arrayOf(searchPattern), null
            )
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows the helper cannot turn into an item come back as null and are left out.
                    val videoItem: VideoItem? = VideoItemUtil.videoItemFromCursor(cursor)
                    if (videoItem != null) {
                        videoItems.add(videoItem)
                    }
                }
                cursor.close()
            }
            listener.onResultsLoaded(videoItems)
        } else {
            listener.onQueryEmpty()
        }
        return videoItems
    }

    interface OnSearchVideoLoaderListener {
        fun onResultsLoaded(videos: ArrayList<VideoItem>?)
        fun onQueryEmpty()
    }
}
