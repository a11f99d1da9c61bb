/*
 * Loads the device's album list in the background by querying MediaStore twice: once for music
 * tracks filtered by hidden folders, blocked artists, blocked albums and a minimum duration, and
 * once for albums minus blocked ids. Both cursors are sorted by album name and merged with a
 * CursorJoiner, so only albums that still have a matching track are kept; pinned, unnamed and
 * empty albums are also dropped. The result goes to the listener and is returned, and both cursors
 * are closed first.
 */
package com.cyvero.gsplayer.loader;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.cyvero.gsplayer.base.BaseAsyncTaskLoader;
import com.cyvero.gsplayer.callback.loader.AlbumLoaderListenner;
import com.cyvero.gsplayer.db.block.AppBlockDaoDB;
import com.cyvero.gsplayer.db.block.AppBlockHelperDB;
import com.cyvero.gsplayer.db.pin.AppPinDaoDB;
import com.cyvero.gsplayer.db.pin.AppPinHelperDB;
import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.model.Artist;
import com.cyvero.gsplayer.sharepreference.ConfigApp;

import java.util.ArrayList;

// загрузка списка альбомов
public final class AlbumLoader extends BaseAsyncTaskLoader<ArrayList<Album>> {
    /**
     * May be null; both exit paths of loadInBackground check it before handing over the list.
     */
    public final AlbumLoaderListenner listener;
    public AppPinHelperDB pinHelper;
    public AppPinDaoDB pinDao;
    public AppBlockHelperDB blockHelper;
    public AppBlockDaoDB blockDao;
    /**
     * Rebuilt at the start of every load, so the constructor value only holds until the first
     * loadInBackground call.
     */
    public String selection;

    /**
     * @param context  the {@link Context} to use
     */
    public AlbumLoader(final Context context, AlbumLoaderListenner listener) {
        super(context);
        this.listener = listener;
        pinHelper = new AppPinHelperDB(context);
        pinDao = new AppPinDaoDB(pinHelper);
        blockHelper = new AppBlockHelperDB(context);
        blockDao = new AppBlockDaoDB(blockHelper);
        selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0";
    }

    @Override
    public ArrayList<Album> loadInBackground() {
            // тут строка используется для выборки треков в соответствии с условиями
            selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0" + getExcludedFoldersSelection() + getBlockedArtistSelection() + getBlockedAlbumSelection() + getMinDurationSelection();
            // When the permission check fails, both cursors stay null and the method goes to the
            // else branch, which returns an empty list and still notifies the listener.
            boolean granted = AppCompatDelegateImpl.Api17Impl.g(data, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            // выборка треков
            Cursor cursor = !granted ? null : data.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,
                    selection,
                    null,
                    MediaStore.Audio.AudioColumns.ALBUM + " ASC");
            // Sorted by ALBUM ascending like the track cursor, because CursorJoiner needs both
            // cursors ordered by the join column or matches are missed.
            Cursor albumCursor = !granted ? null : data.getContentResolver().query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    null,
                    getExcludedAlbumIdSelection(),
                    null,
                    MediaStore.Audio.AudioColumns.ALBUM + " ASC");
            ArrayList<Album> albums = new ArrayList<>();
        if (granted) {
            // If either cursor is null or empty, nothing is joined and albums stays empty.
            if (cursor != null && cursor.getCount() > 0 && albumCursor != null && albumCursor.getCount() > 0) {
                CursorJoiner cursorJoiner = new CursorJoiner(
                        albumCursor, new String[]{MediaStore.Audio.Media.ALBUM},
                        cursor, new String[]{MediaStore.Audio.Media.ALBUM});
                for (CursorJoiner.Result joinerResult : cursorJoiner) {
                    // BOTH means the album name occurs in the album cursor and among the filtered
                    // tracks; album rows with no surviving track come back as LEFT and are
                    // skipped.
                    if (joinerResult == CursorJoiner.Result.BOTH) {
                        // Values are read from the album cursor at the joiner's current position.
                        int albumNameColumnIndex = albumCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                        int idColumnIndex = albumCursor.getColumnIndex(MediaStore.Audio.Media._ID);
                        int artistColumnIndex = albumCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                        int tracksCountColumnIndex = albumCursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);
                        int yearColumnIndex = albumCursor.getColumnIndex(MediaStore.Audio.Albums.FIRST_YEAR);

                        String albumColumn = albumCursor.getString(albumNameColumnIndex);
                        long albumID = albumCursor.getLong(idColumnIndex);
                        String artistNameColumn = albumCursor.getString(artistColumnIndex);
                        int yearColumn = albumCursor.getInt(yearColumnIndex);
                        int tracksCountColumn = albumCursor.getInt(tracksCountColumnIndex);
                        Uri albumArtUri = null;
                        albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), (int) albumID);
                        if (albumArtUri == null) {
                            albumArtUri = null;
                        }
                        Album album = new Album(albumID, albumColumn,artistNameColumn, yearColumn, tracksCountColumn, albumArtUri);
                        // Albums with an empty name, a zero track count or a pin record are left
                        // out of this list.
                        if (!TextUtils.isEmpty(albumColumn) && tracksCountColumn > 0 && !pinDao.isAlbumPinned(album)) {
                            albums.add(album);
                        }
                    }
                }
            }
            // Cursors are closed only after the join, since the joiner reads both while iterating.
            if (cursor != null) cursor.close();
            if (albumCursor != null) albumCursor.close();
            if (listener != null)
                listener.onAlbumsLoaded(albums);
            return albums;
        } else {
            if (listener != null)
                listener.onAlbumsLoaded(albums);
            return albums;
        }
    }

    /**
     * Builds the WHERE clause for the albums table, joining one _id != id term per blocked album
     * with AND. Ids 5 and 9 give _id != 5 AND _id != 9, and no blocked albums give an empty
     * string.
     */
    public final String getExcludedAlbumIdSelection() {
        String selection = "";
        ArrayList<Album> albums =  blockDao.getBlockedAlbums();
        if (albums.size() > 0) {
            for (int i = 0; i < albums.size(); i++) {
                Album album = albums.get(i);
                selection += i < albums.size() - 1 ? BaseColumns._ID + " != " + album.id + " AND " : BaseColumns._ID + " != " + album.id;
            }
        }
        return selection;
    }

    /**
     * Adds one NOT LIKE prefix test per hidden folder, so tracks anywhere under that folder are
     * dropped; a folder /music/Kid's gives AND _data not like '/music/Kid''s/%'.
     */
    public final String getExcludedFoldersSelection() {
        String selection = "";
        ArrayList<String> hiddenFolders = ConfigApp.INSTANCE.getHiddenMusicFolders();
        if (hiddenFolders.size() > 0) {
            for (String folderName : hiddenFolders) {
                // экранируем кавычки в пути папки
                selection += " AND " + MediaStore.Audio.Media.DATA + " not like '" + String.valueOf(folderName).replace("'", "''") + "/%'";
            }
        }
        return selection;
    }

    /**
     * Each term starts with AND so it can follow the IS_MUSIC condition directly; an empty block
     * list adds nothing.
     */
    public final String getBlockedArtistSelection() {
        String selection = "";
        ArrayList<Artist> blockedArtists =  blockDao.getBlockedArtists();
        if (blockedArtists.size() > 0) {
            for (Artist artist : blockedArtists)
                selection += " AND " + MediaStore.Audio.AudioColumns.ARTIST_ID + " != " + artist.id;
        }
        return selection;
    }

    /**
     * Drops the tracks of every blocked album before the join; blocked album 7 adds AND album_id
     * != '7'.
     */
    public final String getBlockedAlbumSelection() {
        String selection = "";
        ArrayList<Album> blockedAlbums =  blockDao.getBlockedAlbums();
        if (blockedAlbums.size() > 0) {
            for (Album album : blockedAlbums)
                selection += " AND " + MediaStore.Audio.AudioColumns.ALBUM_ID + " != '" + album.id + "'";
        }
        return selection;
    }

    public final String getMinDurationSelection() {
        // The setting is multiplied by 1000 because MediaStore stores DURATION in milliseconds. A
        // setting of 30 gives AND duration > 30000, and 0 keeps every track with a positive
        // duration.
        int skipDuration = ConfigApp.INSTANCE.getSkipDuration2() * 1000;
        return " AND " + MediaStore.Audio.AudioColumns.DURATION + " > " + skipDuration;
    }
}
