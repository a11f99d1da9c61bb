/*
 * Lists the device's external videos from MediaStore as VideoItem objects, skipping those stored
 * under folders the user has hidden. loadInBackground builds a SQL selection from the hidden
 * folders in PreferenceUtils, queries the content resolver and maps each cursor row to a
 * VideoItem, then passes the list to the optional listener and returns it.
 */
package com.cyvero.gsplayer.loader

import android.content.Context
import android.provider.MediaStore

import com.cyvero.gsplayer.base.BaseAsyncTaskLoader
import com.cyvero.gsplayer.callback.loader.VideoLoaderListener
import com.cyvero.gsplayer.extensions.escapeLike
import com.cyvero.gsplayer.model.VideoItem
import com.cyvero.gsplayer.utils.PreferenceUtils

class VideoLoader(context: Context, private val listener: VideoLoaderListener?) : BaseAsyncTaskLoader<ArrayList<VideoItem>>(context){

    override fun loadInBackground(): ArrayList<VideoItem> {
        val collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val selection = buildPathExclusion()

       // If the resolver or the cursor is null, the loop is skipped, so the listener still gets an
       // empty list.
       val query= context.contentResolver?.query(collection,null,selection, null,null)


        val videos = ArrayList<VideoItem>()
        query?.let { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                    val data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                    val title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE))
                    val artist = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.ARTIST))
                    val duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION))
                    // size in megabytes
                    val size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)) / 1024 / 1024
                    val resolution = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.RESOLUTION))

                    videos += VideoItem(id, title, data, artist, duration, size, resolution)
                }
                cursor.close()
            }
        // The listener is called from the background load, before the result is returned.
        listener?.onVideosLoaded(videos)
        return videos
    }


    private fun buildPathExclusion(): String {
        var exceptions = ""
        val mPreferenceUtils = PreferenceUtils()
        val blackListPlaylist = mPreferenceUtils.hiddenVideoFolders
        blackListPlaylist.forEachIndexed { index, filter ->
            val escapedFilter = filter.escapeLike().replace("'", "''")
            // Every clause but the last ends in AND. For example, hidden folders /a and /b give
            // "_data not like '/a/%' ESCAPE '\' AND _data not like '/b/%' ESCAPE '\'". No hidden
            // folders give an empty string.
            exceptions += if (index < blackListPlaylist.size - 1) {
                MediaStore.Video.Media.DATA + " not like '" + escapedFilter + "/%' ESCAPE '\\' AND "
            } else {
                MediaStore.Video.Media.DATA + " not like '" + escapedFilter + "/%' ESCAPE '\\'"
            }
        }
        return exceptions
    }


}
