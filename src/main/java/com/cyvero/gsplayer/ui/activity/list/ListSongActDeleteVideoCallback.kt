/*
 * Handles a request to delete a video. The item is first stored in activity.pendingVideo and its
 * favorite row is removed. On API 30 and above, the video's MediaStore id is looked up by its file
 * path and a system delete-confirmation request is launched with request code 999. Below API 30,
 * AppUtils.deleteVideo handles it. onVideoDeleted does nothing.
 */
package com.cyvero.gsplayer.ui.activity.list

import android.content.ContentUris
import android.content.IntentSender
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.cyvero.gsplayer.callback.OnDeleteVideoCallback
import com.cyvero.gsplayer.db.playlist_video.FavoriteVideoSqLiteHelperDB
import com.cyvero.gsplayer.model.VideoItem
import com.cyvero.gsplayer.utils.AppUtils

internal class ListSongActDeleteVideoCallback(
    private val activity: ListSongAct
) : OnDeleteVideoCallback {
    override fun onVideoDeleted(videoItem: VideoItem) = Unit

    override fun onVideoDeleteRequested(videoItem: VideoItem) {
        activity.pendingVideo = videoItem
        val helper = FavoriteVideoSqLiteHelperDB(activity)
        val writableDatabase = helper.writableDatabase
        // This runs before any media deletion, so the favorite entry is removed even if the user
        // later declines the system prompt.
        writableDatabase.delete(
            "FAVORITE_VIDEO",
            "VIDEO_ID = ?",
            arrayOf(videoItem.id.toString())
        )
        helper.close()
        if (Build.VERSION.SDK_INT >= 30) {
            val resolver = activity.contentResolver
            val mediaUri = MediaStore.Files.getContentUri("external")
            val selectionArgs = arrayOf(videoItem.path)

            val c = resolver.query(mediaUri, arrayOf(MediaStore.Files.FileColumns._ID), MediaStore.Images.Media.DATA + "=?", selectionArgs, null)
            // id stays 0 if the cursor is null or no row matches the path. If several rows match,
            // the last row's id is used, and the URI below is built from that value.
            var id: Long = 0
            if (c != null) {
                while (c.moveToNext()) {
                    val columnIndex = c.getColumnIndex(MediaStore.MediaColumns._ID)
                    id = c.getString(columnIndex).toLong()
                }
                c.close()
            }

            val contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), id)

            val uris = ArrayList<Uri>().apply { add(contentUri) }
            // This first request is built but never launched; the next one is sent
            MediaStore.createDeleteRequest(activity.contentResolver, uris).intentSender
            val pi = MediaStore.createDeleteRequest(activity.contentResolver, uris)
            try {
                // The user's answer to the system dialog comes back to the activity's
                // onActivityResult with request code 999.
                activity.startIntentSenderForResult(
                    pi.intentSender,
                    999,
                    null, 0, 0, 0, null
                )
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }
        } else {
            AppUtils.deleteVideo(activity,videoItem)
        }
    }
}
