/*
 * Formats millisecond durations as clock strings and deletes media files from both disk and the
 * MediaStore. Each delete method tries a plain file delete first, then falls back to the canonical
 * path and a content resolver delete. On success it posts an EventBus event (DeleteVideo or
 * DeleteSong) and shows a toast. A closing step drops the MediaStore row whenever the file no
 * longer exists, in every branch.
 */
package com.cyvero.gsplayer.utils

import android.content.Context
import android.provider.MediaStore
import android.widget.Toast

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.eventbus.DeleteSong
import com.cyvero.gsplayer.eventbus.DeleteVideo
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.model.VideoItem

import java.io.File
import java.io.IOException

import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.EventBus

object AppUtils {
    /**
     * Splits the value with integer division and pads seconds and minutes to two digits; hours
     * appear only when non-zero. For example, 3,725,000 ms is 3725 s, giving seconds 5, minutes 2
     * and hours 1, so "01:02:05"; 61,000 ms gives "01:01".
     */
    fun formatDuration(milliseconds: Int): String {
        val seconds = milliseconds / 1000 % 60
        val minutes = milliseconds / 1000 / 60 % 60
        val hours = milliseconds / 1000 / 60 / 60
        var secondsString =
            if (seconds < 10) StringBuilder().append('0').append(seconds).toString() else "$seconds"
        val minutesString =
            if (minutes < 10) StringBuilder().append('0').append(minutes).toString() else "$minutes"
        // Hours are not wrapped, so 100 hours prints in full as "100".
        val hoursString = if (hours < 10) "0$hours" else "$hours"
        if (hours == 0) {
            return "${minutesString}:${secondsString}"
        }
        return "${hoursString}:${minutesString}:${secondsString}"
    }

    /**
     * Same format as the Int overload, but a Long lets durations beyond Int.MAX_VALUE ms (about
     * 24.8 days) pass without overflow; the hours part is prepended only when non-zero.
     */
    fun formatDuration(milliseconds: Long): String {
        val seconds = (milliseconds / 1000) % 60
        val minutes = (milliseconds / 1000 / 60) % 60
        val hours = (milliseconds / 1000 / 60 / 60)
        var secondsString = if (seconds < 10) StringBuilder().append('0').append(seconds)
            .toString() else StringBuilder().append(seconds).append("").toString()
        val minutesString = if (minutes < 10) StringBuilder().append('0').append(minutes)
            .toString() else StringBuilder().append(minutes).append("").toString()
        val hoursString = if (hours < 10) "0$hours" else "" + hours
        return StringBuilder().apply {
            if (hours != 0L) {
                append("$hoursString:")
            }
        }.append("$minutesString:$secondsString").toString()
    }
    /**
     * The item's path is the only key: the MediaStore row is matched on its DATA column.
     * context.deleteFile removes a file of the same name from the app's private files directory,
     * not the media file itself.
     */
    fun deleteVideo(context: Context, item: VideoItem) {

        val songPath = item.path
        val file = File(songPath)

        val searchUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

        // A missing file only shows the not-found toast and posts no event, but the closing step
        // still removes the stale store row.
        if (file.exists()) {
            val deleted = file.delete()
            if (deleted) {
                //delete success
                context.contentResolver.delete(
                    searchUri, MediaStore.Video.VideoColumns.DATA + "=?",
                    arrayOf(songPath)
                )
                context.deleteFile(file.name)
                EventBus.getDefault().post(DeleteVideo(item))
                Toasty.success(context, context.getString(R.string.delete_success), Toast.LENGTH_SHORT).show()
            } else {
                //delete fail
                try {
                    // Runs when File.delete returned false: it retries on the canonical path, then
                    // deletes the store row if the file is still there. Success is reported only
                    // when the file is gone afterwards; if it still exists, nothing is posted or
                    // shown.
                    file.canonicalFile.delete()
                    if (file.exists()) {
                        //trying delete by context
                        context.contentResolver.delete(
                            searchUri, MediaStore.Video.VideoColumns.DATA + "=?",
                            arrayOf(songPath)
                        )
                    }
                    if (!file.exists()) {
                        context.deleteFile(file.name)
                        EventBus.getDefault().post(DeleteVideo(item))
                        Toasty.success(context, context.getString(R.string.delete_success), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: IOException) {
                    // Reached when resolving canonicalFile throws.
                    Toasty.error(context, context.getString(R.string.cant_delete_file), Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }
            }
        } else {
            //delete fail because not found file
            Toasty.error(context, context.getString(R.string.txt_file_not_found), Toast.LENGTH_SHORT).show()
        }
        //delete from store
        if (!file.exists()) context.contentResolver.delete(
            searchUri, MediaStore.Video.VideoColumns.DATA + "=?", arrayOf(
                songPath
            )
        )
    }
    /**
     * Mirrors deleteVideo for audio and posts DeleteSong instead. Its content URI comes from
     * getContentUriForPath, and the !! assertion throws NullPointerException if that returns null.
     */
    fun deleteSong(context: Context, item: Song) {

        val songPath = item.path
        val file = File(songPath)
        if (file.exists()) {
            val deleted = file.delete()
            if (deleted) {
                //delete success
                context.contentResolver.delete(
                    MediaStore.Audio.Media.getContentUriForPath(songPath)!!,
                    MediaStore.Audio.Media.DATA + "=?",
                    arrayOf(songPath)
                )
                context.deleteFile(file.name)
                EventBus.getDefault().post(DeleteSong(item))
                Toasty.success(context, context.getString(R.string.delete_success), Toast.LENGTH_SHORT).show()
            } else {
                //delete fail
                try {
                    file.canonicalFile.delete()
                    if (file.exists()) {
                        //trying delete by context
                        context.contentResolver.delete(
                            MediaStore.Audio.Media.getContentUriForPath(songPath)!!,
                            MediaStore.Audio.Media.DATA + "=?",
                            arrayOf(songPath)
                        )
                    }
                    if (!file.exists()) {
                        context.deleteFile(file.name)
                        EventBus.getDefault().post(DeleteSong(item))
                        Toasty.success(context, context.getString(R.string.delete_success), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: IOException) {
                    Toasty.error(context, context.getString(R.string.cant_delete_file), Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }
            }
        } else {
            //delete fail because not found file
            Toasty.error(context, context.getString(R.string.txt_file_not_found), Toast.LENGTH_SHORT).show()
        }
        //delete from store
        if (!file.exists()) context.contentResolver.delete(
            MediaStore.Audio.Media.getContentUriForPath(songPath)!!,
            MediaStore.Audio.Media.DATA + "=?", arrayOf(
                songPath
            )
        )
    }
}
