/*
 * Loads the device's audio entries whose file path lies under folderPath, turns each row into a
 * Song, and passes the list to the listener. The same list is then returned. It reads the audio
 * MediaStore table with one LIKE selection and the caller's sortOrder. Without storage read
 * permission nothing is queried, the listener is not called, and an empty list comes back.
 */
package com.cyvero.gsplayer.loader

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import com.cyvero.gsplayer.base.BaseAsyncTaskLoader
import com.cyvero.gsplayer.callback.loader.SongLoaderListenner
import com.cyvero.gsplayer.model.Song

class FolderLoaderTrack(
    context: Context,
    val folderPath: String,
    val listener: SongLoaderListenner
) : BaseAsyncTaskLoader<List<Song>>(context) {

    /**
     * Passed unchanged as the ORDER BY of the query, so it must be set before loadInBackground
     * runs.
     */
    var sortOrder: String = MediaStore.Audio.Media.DEFAULT_SORT_ORDER

    override fun loadInBackground(): List<Song> {
        val songs = ArrayList<Song>()
        val selection = "_data LIKE ?"
        // The trailing "/%" matches files in the folder and in all its subfolders, such as
        // "/sdcard/Music/a.mp3" and "/sdcard/Music/Live/b.mp3" for folderPath "/sdcard/Music". The
        // slash keeps "/sdcard/Music2/c.mp3" out.
        val selectionArgs = arrayOf("$folderPath/%")
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED) {
            val cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, sortOrder)
            if(cursor != null) {
                // An empty result skips straight to close, and the listener still receives an
                // empty list.
                if(cursor.moveToFirst()) {
                    // Column indices are looked up once, before the row loop, and reused for every
                    // row.
                    val idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID)
                    val songTitleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)
                    val songDurationIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)
                    val songArtistIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)
                    val songAlbumIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)
                    val songAlbumIdIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
                    val songTrackIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TRACK)
                    val songDataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA)
                    val yearIndex = cursor.getColumnIndex(MediaStore.Audio.Media.YEAR)
                    val artistIdIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)
                    do {
                        val id = cursor.getLong(idIndex)
                        val name = cursor.getString(songTitleIndex)
                        val artist = cursor.getString(songArtistIndex)
                        val album = cursor.getString(songAlbumIndex)
                        val albumId = cursor.getLong(songAlbumIdIndex)
                        val track = cursor.getInt(songTrackIndex)
                        val data = cursor.getString(songDataIndex)
                        val year = cursor.getString(yearIndex)
                        val artistId = cursor.getLong(artistIdIndex)
                        // From Android R on, the duration is read as a string. Before R, it is
                        // read as a long and converted, so both branches yield milliseconds as
                        // text, e.g. "215000".
                        val duration = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                            cursor.getString(songDurationIndex)
                        else
                            cursor.getLong(songDurationIndex).toString()
                        // Only id, title, artist, album, track, album id, path, year, artist id
                        // and duration come from the cursor. The other arguments are fixed
                        // constants.
                        songs.add(Song(id, name, artist, album, track, albumId, "", data, false, year, "", artistId,
                            duration, 0L, 0))
                    } while(cursor.moveToNext())
                }
                cursor.close()
            }
            // Called synchronously with the same list object that is returned below.
            listener.onSongsLoaded(songs)
        }
        return songs
    }
}
