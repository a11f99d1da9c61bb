/*
 * Builds Song objects from MediaStore rows and hands them to the listener from loadInBackground,
 * so the listener runs on the loading thread. A row is kept when it is flagged as music and its
 * title, artist or album contains the trimmed keyword. The same list is both returned and
 * reported. Set keyword and sortOrder before the load starts.
 */
package com.cyvero.gsplayer.loader

import android.content.Context
import android.provider.MediaStore
import com.cyvero.gsplayer.base.BaseAsyncTaskLoader
import com.cyvero.gsplayer.callback.loader.SearchLoaderListenner
import com.cyvero.gsplayer.model.Song

/**
 * Songs whose title, artist or album contains the keyword, in sortOrder. An empty keyword reports
 * onSearchEmpty instead of a list.
 */
class SearchMusicLoader(val listener: SearchLoaderListenner, context: Context)
    : BaseAsyncTaskLoader<ArrayList<Song>>(context) {

    /**
     * Trimmed before use, so a keyword of only spaces counts as empty.
     */
    var keyword: String = ""
    /**
     * Passed straight to the query as its sort order; null leaves the order to the provider.
     */
    var sortOrder: String? = null

    override fun loadInBackground(): ArrayList<Song> {
        val songs = ArrayList<Song>()
        // An empty keyword calls onSearchEmpty and never onSearchResultsLoaded, then returns the
        // empty list.
        if (keyword.trim().isEmpty()) {
            listener.onSearchEmpty()
            return songs
        }
        // Example: " love " becomes "%love%", which matches "love" anywhere in the text; the same
        // pattern is bound to all three placeholders.
        val pattern = "%" + keyword.trim() + "%"
        // The parentheses make the ORs apply only among the three columns, so the IS_MUSIC test
        // holds for every match.
        val selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 AND (" +
                MediaStore.Audio.Media.TITLE + " LIKE ? OR " + MediaStore.Audio.Media.ARTIST + " LIKE ? OR " +
                MediaStore.Audio.Media.ALBUM + " LIKE ?)"
        // A null projection returns all columns. A null cursor skips the loop, and the listener
        // then gets an empty list.
        val cursor = context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, arrayOf(pattern, pattern, pattern), sortOrder
        )
        cursor?.use {
            val idIndex = it.getColumnIndex(MediaStore.Audio.Media._ID)
            val titleIndex = it.getColumnIndex(MediaStore.Audio.Media.TITLE)
            val artistIndex = it.getColumnIndex(MediaStore.Audio.Media.ARTIST)
            val albumIndex = it.getColumnIndex(MediaStore.Audio.Media.ALBUM)
            val albumIdIndex = it.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
            val trackIndex = it.getColumnIndex(MediaStore.Audio.Media.TRACK)
            val dataIndex = it.getColumnIndex(MediaStore.Audio.Media.DATA)
            val yearIndex = it.getColumnIndex(MediaStore.Audio.Media.YEAR)
            val artistIdIndex = it.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)
            val durationIndex = it.getColumnIndex(MediaStore.Audio.Media.DURATION)
            while (it.moveToNext()) {
                // Genre and lyrics are set to "", and selected, hourPlay and countPlaying to their
                // zero values, because this query does not fill them.
                songs.add(
                    Song(
                        it.getLong(idIndex), it.getString(titleIndex), it.getString(artistIndex),
                        it.getString(albumIndex), it.getInt(trackIndex), it.getLong(albumIdIndex), "",
                        it.getString(dataIndex), false, it.getString(yearIndex), "", it.getLong(artistIdIndex),
                        it.getString(durationIndex), 0L, 0
                    )
                )
            }
        }
        // The listener receives the same list instance that is returned.
        listener.onSearchResultsLoaded(songs)
        return songs
    }
}
