/*
 * Turns the cursor's current row into a VideoItem, returning null for files whose extension is
 * wmv, mov, flv or avi.
 */
package com.cyvero.gsplayer.utils

import android.database.Cursor
import android.provider.MediaStore.Video.Media

import com.cyvero.gsplayer.model.VideoItem

import java.io.File

object VideoItemUtil {
    fun videoItemFromCursor(cursor: Cursor) : VideoItem? {
        val path = cursor.getString(cursor.getColumnIndex(Media.DATA))
        val file = File(path)
        // Takes the extension after the last dot and lowercases it, so "clip.MOV" gives "mov" and
        // is skipped; a name with no dot gives an empty string and is kept.
        val fileFormat = file.name.substringAfterLast('.', "").lowercase()
        val ignoreList = arrayListOf("wmv", "mov", "flv", "avi")
        if(fileFormat in ignoreList) return null
        // Size goes from bytes to whole MiB by truncating division, so 5,000,000 bytes becomes 4.
        return VideoItem(
            cursor.getLong(cursor.getColumnIndex(Media._ID)),
            cursor.getString(cursor.getColumnIndex(Media.TITLE)),
            path,
            cursor.getString(cursor.getColumnIndex(Media.ARTIST)),
            cursor.getLong(cursor.getColumnIndex(Media.DURATION)),
            cursor.getLong(cursor.getColumnIndex(Media.SIZE)) / 1024 / 1024,
            cursor.getString(cursor.getColumnIndex(Media.RESOLUTION)),
            file.lastModified()
        )
    }

}
