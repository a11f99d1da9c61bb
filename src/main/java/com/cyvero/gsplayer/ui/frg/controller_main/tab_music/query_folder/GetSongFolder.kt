/*
 * Turns the current row of a MediaStore audio cursor into a Song. Each column is looked up by
 * name, so the cursor's column order does not matter. sortOrder is a plain field that callers read
 * and overwrite. cursorToSong never reads it.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.query_folder

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.cyvero.gsplayer.model.Song

class GetSongFolder(var context: Context) {
    var sortOrder = MediaStore.Audio.Media.TITLE_KEY

    /**
     * Reads only the row the cursor is on now, so the caller must move the cursor to a row first.
     * The year and the duration are read as strings, not numbers.
     */
    fun cursorToSong(cursor: Cursor): Song {
        val idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID)
        val titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)
        val durationIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)
        val artistIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)
        val albumIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)
        val albumIdIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
        val trackNumberIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TRACK)
        val dataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA)
        val yearIndex = cursor.getColumnIndex(MediaStore.Audio.Media.YEAR)
        val artistIdIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)
        val id = cursor.getLong(idIndex)
        val title = cursor.getString(titleIndex)
        val artist = cursor.getString(artistIndex)
        val album = cursor.getString(albumIndex)
        val albumId = cursor.getLong(albumIdIndex)
        val trackNumber = cursor.getInt(trackNumberIndex)
        val data = cursor.getString(dataIndex)
        val year = cursor.getString(yearIndex)
        val artistId = cursor.getLong(artistIdIndex)
        val duration = cursor.getString(durationIndex)

        // The Song fields that this cursor gives no value for are filled with fixed values: two
        // empty strings, false, 0L and 0.
        return Song(id, title, artist, album, trackNumber, albumId, "", data, false, year, "", artistId, duration, 0L, 0)
    }
}
