/*
 * Loads the artists that still have at least one visible track, mirroring the album loader.
 * loadInBackground rebuilds the track filter from hidden folders, blocked artists, blocked albums
 * and a minimum length. It queries tracks with that filter, and artists with blocked artist ids
 * removed, both sorted by artist name. A CursorJoiner keeps the artist names found in both
 * cursors, skipping unnamed and pinned artists. The list goes to the listener and is also
 * returned.
 */
package com.cyvero.gsplayer.loader

import android.content.Context
import android.database.CursorJoiner
import android.provider.MediaStore
import android.text.TextUtils
import com.cyvero.gsplayer.base.BaseApplication
import com.cyvero.gsplayer.base.BaseAsyncTaskLoader
import com.cyvero.gsplayer.callback.loader.ArtistLoaderListenner
import com.cyvero.gsplayer.db.block.AppBlockDaoDB
import com.cyvero.gsplayer.db.block.AppBlockHelperDB
import com.cyvero.gsplayer.db.pin.AppPinDaoDB
import com.cyvero.gsplayer.db.pin.AppPinHelperDB
import com.cyvero.gsplayer.extensions.escapeLike
import com.cyvero.gsplayer.model.Artist
import com.cyvero.gsplayer.utils.PreferenceUtils

class ArtistLoader(context: Context?, private val listener: ArtistLoaderListenner?) :
    BaseAsyncTaskLoader<List<Artist>>(context) {

    private val pinHelper = AppPinHelperDB(context)
    /**
     * Pinned artists are looked up through this and left out of the result.
     */
    val pinDao = AppPinDaoDB(pinHelper)

    private val blockHelper = AppBlockHelperDB(context)
    private val blockDao = AppBlockDaoDB(blockHelper)

    /**
     * Replaced on every load by the full filter built in loadInBackground.
     */
    var selection = MediaStore.Audio.Media.IS_MUSIC + " != 0"

    /**
     * Turns SKIP_DURATION seconds into milliseconds, e.g. 45 gives " AND duration > 45000".
     */
    fun getMinDurationSelection(): String {
        val mPreferences = (BaseApplication.instance as BaseApplication)
            .getSharedPreferences("kotlincodes", Context.MODE_PRIVATE)
        val skipDuration = mPreferences.getInt("SKIP_DURATION", 0)
        return " AND " + MediaStore.Audio.AudioColumns.DURATION + " > " + skipDuration * 1000
    }

    override fun loadInBackground(): ArrayList<Artist> {
        // Every helper yields "" or clauses beginning with " AND ", so they chain directly after
        // the IS_MUSIC test.
        selection = MediaStore.Audio.Media.IS_MUSIC + " != 0" + getExcludedPathSelection() +
                getExcludedArtistSelection() + getExcludedAlbumSelection() + getMinDurationSelection()
        // Ordered by artist name ascending to match the artist cursor, since CursorJoiner needs
        // both inputs sorted ascending on the join column.
        val trackCursor = context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
            selection, null, MediaStore.Audio.Media.ARTIST + " ASC"
        )

        // Only blocked artist ids are removed here; the join with the filtered tracks removes
        // artists whose tracks were all excluded.
        val artistCursor = context.contentResolver.query(
            MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null,
            buildArtistIdSelection(), null,
            MediaStore.Audio.Artists.ARTIST + " ASC"
        )
        val result = ArrayList<Artist>()

        if (trackCursor != null && trackCursor.count > 0) {
            if (artistCursor != null && artistCursor.count > 0) {
                // Keep only artists that also appear among the filtered tracks
                val joiner = CursorJoiner(
                    artistCursor, arrayOf(MediaStore.Audio.Artists.ARTIST),
                    trackCursor, arrayOf(MediaStore.Audio.Artists.ARTIST)
                )
                for (joinerResult in joiner) {
                    when (joinerResult) {
                        // Only names present in both cursors build an Artist. Artists with no
                        // surviving tracks come back as LEFT and are ignored.
                        CursorJoiner.Result.BOTH -> {
                            val IdColIdx = artistCursor.getColumnIndex(MediaStore.Audio.Artists._ID)
                            val artistColumn =
                                artistCursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST)
                            val albumSizeIndex =
                                artistCursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS)
                            val songSizeIndex =
                                artistCursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS)

                            val artistId = artistCursor.getLong(IdColIdx)
                            val artistName = artistCursor.getString(artistColumn)
                            val albumCount = artistCursor.getInt(albumSizeIndex)
                            val songCount = artistCursor.getInt(songSizeIndex)

                            val artist = Artist(artistId, artistName, albumCount, songCount)
                            // Artists with a null or empty name are skipped, as are artists the
                            // pin table marks as pinned.
                            if (!TextUtils.isEmpty(artistName)) {
                                if (!pinDao.isArtistPinned(artist)) {
                                    result.add(artist)
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
        // Both cursors are closed after the join, even when one of them was empty.
        trackCursor?.close()
        artistCursor?.close()
        listener?.onArtistsLoaded(result)

        return result
    }

    /**
     * Returns a standalone selection with no leading AND, e.g. ids 3 and 8 give "_id != 3 AND _id
     * != 8", or "" when nothing is blocked.
     */
    fun buildArtistIdSelection(): String {
        var where = ""
        val artists = blockDao.artists

        if (artists.size > 0) {
            for (i in artists.indices) {
                val artist = artists[i]
                where += if (i < artists.size - 1) {
                    MediaStore.Audio.Artists._ID + " != " +
                            artist.id + " AND "
                } else {
                    MediaStore.Audio.Artists._ID + " != " + artist.id
                }
            }
        }
        return where
    }

    /**
     * Each blocked album adds a quoted clause, e.g. " AND album_id != '12'", removing that album's
     * tracks before the join.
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
     * One " AND artist_id != <id>" clause per blocked artist.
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
     * Adds a NOT LIKE clause per hidden folder matching everything beneath it. Single quotes in
     * the path are doubled so it stays a valid SQL literal.
     */
    fun getExcludedPathSelection(): String {
        var selection = ""
        val paths = PreferenceUtils().hiddenMusicFolders

        if (paths.size > 0) {
            for (path in paths) {
                var blacklistSelectionStr = " AND " + MediaStore.Audio.AudioColumns.DATA +
                        " not like " + '\'' + path?.escapeLike()?.replace("'", "''") + "/%" + '\'' + " ESCAPE '\\'"
                selection += blacklistSelectionStr
            }
        }
        return selection
    }
}
