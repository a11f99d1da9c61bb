/*
 * Loads the albums that still have at least one visible track, for a background loader.
 * loadInBackground first rebuilds the track filter from hidden folders, blocked artists, blocked
 * albums and a minimum length. It then queries tracks with that filter, and albums with blocked
 * album ids removed, both sorted by album name. A CursorJoiner walks the two sorted cursors in
 * step, and each album name found in both becomes an Album, unless it is unnamed, empty or pinned.
 * The list goes to the listener and is also returned.
 */
package com.cyvero.gsplayer.loader

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.database.CursorJoiner
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.cyvero.gsplayer.base.BaseApplication
import com.cyvero.gsplayer.base.BaseAsyncTaskLoader
import com.cyvero.gsplayer.callback.loader.AlbumLoaderListenner
import com.cyvero.gsplayer.db.block.AppBlockDaoDB
import com.cyvero.gsplayer.db.block.AppBlockHelperDB
import com.cyvero.gsplayer.db.pin.AppPinDaoDB
import com.cyvero.gsplayer.db.pin.AppPinHelperDB
import com.cyvero.gsplayer.extensions.escapeLike
import com.cyvero.gsplayer.model.Album
import com.cyvero.gsplayer.utils.PreferenceUtils

class AlbumLoader(context: Context?, private val listener: AlbumLoaderListenner?) :
    BaseAsyncTaskLoader<ArrayList<Album>>(context) {

    private val pinHelper = AppPinHelperDB(context)
    /**
     * Pinned albums are looked up here and left out of the result, so they never appear in this
     * list.
     */
    val pinDao = AppPinDaoDB(pinHelper)

    private val blockHelper = AppBlockHelperDB(context)
    private val blockDao = AppBlockDaoDB(blockHelper)

    /**
     * Overwritten at the start of every load, so this starting value only holds until the first
     * loadInBackground call.
     */
    var selection = MediaStore.Audio.Media.IS_MUSIC + " != 0"

    /**
     * Reads SKIP_DURATION in seconds (default 0) and converts it to milliseconds, e.g. 30 gives "
     * AND duration > 30000"; with 0 only zero-length tracks are dropped.
     */
    fun getMinDurationSelection(): String {
        val mPreferences = (BaseApplication.instance as BaseApplication)
            .getSharedPreferences("kotlincodes", Context.MODE_PRIVATE)
        val skipDuration = mPreferences.getInt("SKIP_DURATION", 0)
        return " AND " + MediaStore.Audio.AudioColumns.DURATION + " > " + skipDuration * 1000
    }

    override fun loadInBackground(): ArrayList<Album> {
        // Each helper returns either an empty string or clauses that begin with " AND ", so they
        // can be appended in any order after the IS_MUSIC test.
        selection = MediaStore.Audio.Media.IS_MUSIC + " != 0" + getExcludedPathSelection() + getExcludedArtistSelection() + getExcludedAlbumSelection() + getMinDurationSelection()
        val result = ArrayList<Album>()
        val permissionCheck =
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        // Without storage permission the listener still gets called, with an empty list, so
        // callers always receive a result.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            listener?.onAlbumsLoaded(result)
            return result
        }
        // Sorting by album name ascending is required, because CursorJoiner only matches correctly
        // when both cursors are ordered ascending on the joined column.
        val trackCursor = context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, null,
            MediaStore.Audio.Media.ALBUM + " ASC"
        )
        // This query only removes blocked albums; the track query is what removes hidden folders,
        // blocked artists and short tracks, and the join applies those filters to albums.
        val albumCursor = context.contentResolver.query(
            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null,
            buildAlbumIdSelection(), null,
            MediaStore.Audio.Albums.ALBUM + " ASC"
        )

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            if (trackCursor != null && trackCursor.count > 0) {
                if (albumCursor != null && albumCursor.count > 0) {
                    // Keep only albums that also appear among the filtered tracks
                    val joiner = CursorJoiner(
                        albumCursor, arrayOf(MediaStore.Audio.Albums.ALBUM),
                        trackCursor, arrayOf(MediaStore.Audio.Albums.ALBUM)
                    )
                    // Each step advances the cursor or cursors for the reported side, so
                    // albumCursor sits on the matching album row when the result is BOTH.
                    for (joinerResult in joiner) {
                        when (joinerResult) {
                            // An album name present in both cursors; album-only rows (no surviving
                            // tracks) and track-only rows come back as LEFT or RIGHT and are
                            // ignored.
                            CursorJoiner.Result.BOTH -> {
                                val albumColumn =
                                    albumCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM)
                                val IDColIdx =
                                    albumCursor.getColumnIndex(MediaStore.Audio.Albums._ID)
                                val ArtistColIdx =
                                    albumCursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST)
                                val NumbSongsColIdx =
                                    albumCursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS)
                                val MinYearColIdx =
                                    albumCursor.getColumnIndex(MediaStore.Audio.Albums.FIRST_YEAR)

                                val name = albumCursor.getString(albumColumn)
                                val albumId = albumCursor.getLong(IDColIdx)
                                val artist = albumCursor.getString(ArtistColIdx)
                                val year = albumCursor.getInt(MinYearColIdx)
                                val songCount = albumCursor.getInt(NumbSongsColIdx)

                                val ALBUM_ART_URI =
                                    Uri.parse("content://media/external/audio/albumart")
                                val albumArt = ContentUris.withAppendedId(
                                    ALBUM_ART_URI,
                                    albumId
                                )

                                val album = Album(
                                    albumId, name, artist, year, songCount, albumArt
                                )
                                // Skips rows with a null or empty name or a song count of zero,
                                // then drops any album the pin table reports as pinned.
                                if (!TextUtils.isEmpty(name) && songCount > 0) {
                                    if (!pinDao.isAlbumPinned(album)) {
                                        result.add(album)
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                }
            }
        }

        // Both cursors are closed after the join finishes, including when either one came back
        // empty.
        trackCursor?.close()
        albumCursor?.close()

        listener?.onAlbumsLoaded(result)

        return result
    }

    /**
     * Builds a complete selection with no leading AND, e.g. blocked ids 5 and 9 give "_id != 5 AND
     * _id != 9". With no blocked albums it returns an empty string.
     */
    fun buildAlbumIdSelection(): String {
        var where = ""
        val albums = blockDao.albums
        if (albums.size > 0) {
            var i = 0
            val l = albums.size
            while (i < l) {
                val album = albums[i]
                where += if (i < albums.size - 1) {
                    MediaStore.Audio.Albums._ID + " != " +
                            album.id + " AND "
                } else {
                    MediaStore.Audio.Albums._ID + " != " + album.id
                }
                i++
            }
        }
        return where
    }

    /**
     * Puts each blocked album id in quotes on the track's album_id column, e.g. id 7 adds " AND
     * album_id != '7'".
     */
    fun getExcludedAlbumSelection(): String {
        var selection = ""
        val albums = blockDao.albums

        if (albums.size > 0) {
            for (album in albums) {
                selection += " AND " + MediaStore.Audio.AudioColumns.ALBUM_ID + " != " +
                        '\'' + album.id + '\''
            }
        }
        return selection
    }

    /**
     * Adds one " AND artist_id != <id>" clause per blocked artist, so their tracks never reach the
     * album join.
     */
    fun getExcludedArtistSelection(): String {
        var selection = ""
        val artist = blockDao.artists

        if (artist.size > 0) {
            for (artists in artist) {
                selection += " AND " + MediaStore.Audio.AudioColumns.ARTIST_ID + " != " + artists.id
            }
        }
        return selection
    }

    /**
     * Excludes every track whose file path lies under a hidden folder. For "/music/old" this
     * yields " AND _data not like '/music/old/%' ESCAPE '\'".
     */
    fun getExcludedPathSelection(): String {
        var selection = ""
        val paths = PreferenceUtils().hiddenMusicFolders
        if (paths.size > 0) {
            for (path in paths) {
                // Single quotes in the escaped path are doubled so the path stays inside the SQL
                // string literal. The ESCAPE clause names the escape character that LIKE uses.
                var blacklistSelectionStr = " AND " + MediaStore.Audio.AudioColumns.DATA +
                        " not like " + '\'' + path?.escapeLike()?.replace("'", "''") + "/%" + '\'' + " ESCAPE '\\'"

                selection += blacklistSelectionStr
            }
        }
        return selection
    }
}
