/*
 * Loads music entries from the audio MediaStore table and maps them to Songs. Before querying, it
 * builds a WHERE clause from a base selection plus several appended parts: one for each hidden
 * music folder, each blocked artist and each blocked album, a minimum duration, and an optional
 * date filter. The exclusion parts are rebuilt on every load from ConfigApp and blockDao as they
 * are at that moment. Changes made through setRecentWeekFilter, addFilter or sortOrder must happen
 * before loadInBackground to take effect.
 */
package com.cyvero.gsplayer.loader

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import com.cyvero.gsplayer.base.BaseAsyncTaskLoader
import com.cyvero.gsplayer.callback.loader.SongLoaderListenner
import com.cyvero.gsplayer.db.block.AppBlockDaoDB
import com.cyvero.gsplayer.db.block.AppBlockHelperDB
import com.cyvero.gsplayer.extensions.escapeLike
import com.cyvero.gsplayer.model.Album
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.sharepreference.ConfigApp

class SongLoader(context: Context?, val listener: SongLoaderListenner?)
    : BaseAsyncTaskLoader<ArrayList<Song>>(context) {

    var blockHelper: AppBlockHelperDB
    var blockDao: AppBlockDaoDB
    /**
     * The base clause keeps only rows MediaStore marks as music. addFilter appends to it for good.
     */
    var selection: String
    /**
     * Empty until setRecentWeekFilter fills it, and nothing here clears it again.
     */
    var dateFilter: String
    var sortOrder: String? = null


    init {
        blockHelper = AppBlockHelperDB(context)
        blockDao = AppBlockDaoDB(blockHelper)
        selection = MediaStore.Audio.Media.IS_MUSIC + " != 0"
        dateFilter = ""
    }

    override fun loadInBackground(): ArrayList<Song> {
        // Every appended part begins with " AND ", so the parts join into one condition, e.g.
        // "is_music != 0 AND duration > 30000".
        val querySelection = selection + folderExclusionClause() + artistExclusionClause() +
                albumExclusionClause() + durationFilter() + dateFilter
        val songs = ArrayList<Song>()
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // No selection arguments are passed, so every value sits directly in querySelection.
            val cursor: Cursor? = context.contentResolver
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, querySelection, null, sortOrder)
            if (cursor != null) {
                // An empty result skips the row loop, but the listener is still called with an
                // empty list.
                if (cursor.moveToFirst()) {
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
                        val duration = cursor.getString(songDurationIndex)
                        songs.add(Song(id, name, artist, album, track, albumId, "", data, false, year, "", artistId, duration, 0L, 0))
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
            // When no listener was given, the result is only returned.
            listener?.onSongsLoaded(songs)
        }
        return songs
    }


    /**
     * Adds one NOT LIKE term per hidden folder, so the folder and everything beneath it are
     * removed. For "/sdcard/Rec" the term is " AND _data not like '/sdcard/Rec/%' ESCAPE '\'".
     */
    fun folderExclusionClause(): String {
        var selectionClause = ""
        val exclusions = ConfigApp.getHiddenMusicFolders()
        if(exclusions.size > 0) {
            val folders: Iterator<String> = exclusions.iterator()
            while(folders.hasNext()) {
                // Single quotes are doubled so the path stays inside the SQL string literal, and
                // LIKE's own characters are escaped so the path matches only itself
                selectionClause += (" AND " + MediaStore.Audio.Media.DATA
                        + " not like \'" + folders.next().escapeLike().replace("'", "''") + "/%\' ESCAPE '\\'")
            }
        }
        return selectionClause
    }

    /**
     * Adds one inequality per blocked album. Each album id is compared as a quoted value.
     */
    fun albumExclusionClause(): String {
        var selectionClause = ""
        val exclusions = blockDao.albums
        if(exclusions.size > 0) {
            val albums: Iterator<Album> = exclusions.iterator()
            while(albums.hasNext()) {
                selectionClause += (" AND " + MediaStore.Audio.Media.ALBUM_ID
                        + " != \'" + albums.next().id + "\'")
            }

        }
        return selectionClause
    }

    /**
     * Adds one unquoted numeric inequality per blocked artist id. With no blocked artists it
     * returns an empty string.
     */
    fun artistExclusionClause(): String {
        var selectionClause = ""
        val exclusions = blockDao.artists
        if(exclusions.size > 0) {
            val artists = exclusions.iterator()
            while(artists.hasNext()) {
                selectionClause += (" AND " + MediaStore.Audio.Media.ARTIST_ID
                        + " != " + artists.next().id)
            }
        }
        return selectionClause
    }

    /**
     * 604800 seconds is seven days, and DATE_ADDED counts seconds. At a current time of
     * 1,700,000,000 s this keeps songs added at or after 1,699,395,200.
     */
    fun setRecentWeekFilter() {
        dateFilter = (" AND " + MediaStore.Audio.Media.DATE_ADDED +
                ">=" + (System.currentTimeMillis() / 1000 - 604800))
    }

    /**
     * skipDuration is multiplied by 1000 to match DURATION in milliseconds, e.g. 30 gives
     * "duration > 30000". It is applied on every load.
     */
    fun durationFilter(): String {
        return " AND " + MediaStore.Audio.Media.DURATION + " > " + ConfigApp.skipDuration * 1000
    }


    /**
     * Only a space is inserted, so the filter text must bring its own "AND" or "OR". Repeated
     * calls keep adding to the selection.
     */
    fun addFilter(filter: String) {
        selection += " $filter"
    }
}
