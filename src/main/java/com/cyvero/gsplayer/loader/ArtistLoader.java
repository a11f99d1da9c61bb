/*
 * Loads the artist list in the background. Filtered music tracks and the artists table minus
 * blocked artist ids are both sorted by artist name and merged with a CursorJoiner. An artist is
 * kept only when its name also appears among the filtered tracks, its name is non-empty and it is
 * not pinned. Both cursors are then closed, the listener, if present, receives the list, and the
 * list is returned.
 */
package com.cyvero.gsplayer.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cyvero.gsplayer.base.BaseAsyncTaskLoader;
import com.cyvero.gsplayer.callback.loader.ArtistLoaderListenner;
import com.cyvero.gsplayer.db.block.AppBlockDaoDB;
import com.cyvero.gsplayer.db.block.AppBlockHelperDB;
import com.cyvero.gsplayer.db.pin.AppPinDaoDB;
import com.cyvero.gsplayer.db.pin.AppPinHelperDB;
import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.model.Artist;
import com.cyvero.gsplayer.sharepreference.ConfigApp;

import java.util.ArrayList;
import java.util.List;

public final class ArtistLoader extends BaseAsyncTaskLoader<List<? extends Artist>> {

    public final ArtistLoaderListenner listener;
    public AppPinHelperDB pinHelper;
    public AppPinDaoDB pinDao;
    public AppBlockHelperDB blockHelper;
    public AppBlockDaoDB blockDao;
    /**
     * Replaced on every loadInBackground call by the full track filter.
     */
    public String selection;

    /**
     * @param context  the {@link Context} to use
     */
    public ArtistLoader(final Context context, ArtistLoaderListenner listener) {
        super(context);
        this.listener = listener;
        pinHelper = new AppPinHelperDB(context);
        pinDao = new AppPinDaoDB(pinHelper);
        blockHelper = new AppBlockHelperDB(context);
        blockDao = new AppBlockDaoDB(blockHelper);
        selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0";
    }

    @Override
    public ArrayList<Artist> loadInBackground() {
        // тут строка используется для выборки треков в соответствии с условиями
        selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0" + getExcludedFoldersSelection() + getBlockedArtistSelection() + getBlockedAlbumSelection() + getMinDurationSelection();
        // выборка треков
        Cursor cursor = data.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                null,
                MediaStore.Audio.AudioColumns.ARTIST + " ASC");
        // Ordered by ARTIST like the track query, because CursorJoiner needs both cursors in the
        // same ascending order of the join column.
        Cursor artistCursor = data.getContentResolver().query(
                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                null,
                getExcludedArtistIdSelection(),
                null,
                MediaStore.Audio.AudioColumns.ARTIST + " ASC");

        ArrayList<Artist> artists = new ArrayList<>();
        // A null or empty cursor on either side skips the join and leaves the list empty, which is
        // still delivered to the listener.
        if (cursor != null && cursor.getCount() > 0 && artistCursor != null && artistCursor.getCount() > 0) {
            CursorJoiner cursorJoiner = new CursorJoiner(
                    artistCursor, new String[]{MediaStore.Audio.Media.ARTIST},
                    cursor, new String[]{MediaStore.Audio.Media.ARTIST});
            for (CursorJoiner.Result joinerResult : cursorJoiner) {
                // Artists with no name match among the filtered tracks come back as LEFT and are
                // skipped, so an artist whose every track is hidden, blocked or too short is left
                // out.
                if (joinerResult == CursorJoiner.Result.BOTH) {
                    int idColumnIndex = artistCursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    int artistColumnIndex = artistCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                    int albumCountColumnIndex = artistCursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
                    int songCountColumnIndex = artistCursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);

                    // Fields come from the artists-table row, so the album and track counts are
                    // that table's totals, not counts of the filtered tracks.
                    long artistID = artistCursor.getLong(idColumnIndex);
                    String artistNameColumn = artistCursor.getString(artistColumnIndex);
                    int albumCountColumn = artistCursor.getInt(albumCountColumnIndex);
                    int songCountColumn = artistCursor.getInt(songCountColumnIndex);

                    Artist artist = new Artist(artistID, artistNameColumn, albumCountColumn, songCountColumn);
                    // Unnamed and pinned artists are left out.
                    if (!TextUtils.isEmpty(artistNameColumn) && !pinDao.isArtistPinned(artist)) {
                        artists.add(artist);
                    }
                }
            }
        }
        // Each open cursor is closed once the join has finished or been skipped.
        if (cursor != null) {
            cursor.close();
        }
        if (artistCursor != null) {
            artistCursor.close();
        }
        if (listener != null) {
            listener.onArtistsLoaded(artists);
        }
        return artists;
    }

    /**
     * Builds the artists-table WHERE clause, where only the last term has no trailing AND. Blocked
     * ids 3 and 8 give _id != 3 AND _id != 8, and no blocked artists give an empty string.
     */
    public final String getExcludedArtistIdSelection() {
        String selection = "";
        ArrayList<Artist> artists = blockDao.getBlockedArtists();
        if (artists.size() > 0) {
            for (int i = 0; i < artists.size(); i++) {
                Artist artist = artists.get(i);
                selection += i < artists.size() - 1 ? MediaStore.Audio.AudioColumns._ID + " != " + artist.id + " AND " : MediaStore.Audio.AudioColumns._ID + " != " + artist.id;
            }
        }
        return selection;
    }


    /**
     * Each hidden folder adds a NOT LIKE test on the path prefix folder/, so its subfolders are
     * excluded as well.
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
     * Blocked artist 12 adds AND artist_id != 12; the leading AND lets each term follow the
     * IS_MUSIC condition.
     */
    public final String getBlockedArtistSelection() {
        String selection = "";
        ArrayList<Artist> blockedArtists = blockDao.getBlockedArtists();
        if (blockedArtists.size() > 0) {
            for (Artist artist : blockedArtists)
                selection += " AND " + MediaStore.Audio.AudioColumns.ARTIST_ID + " != " + artist.id;
        }
        return selection;
    }

    /**
     * Blocked album 7 adds AND album_id != '7', which drops that album's tracks before the join.
     */
    public final String getBlockedAlbumSelection() {
        String selection = "";
        ArrayList<Album> blockedAlbums = blockDao.getBlockedAlbums();
        if (blockedAlbums.size() > 0) {
            for (Album album : blockedAlbums)
                selection += " AND " + MediaStore.Audio.AudioColumns.ALBUM_ID + " != '" + album.id + "'";
        }
        return selection;
    }

    public final String getMinDurationSelection() {
        // The setting is converted to milliseconds to match DURATION; a setting of 15 gives AND
        // duration > 15000.
        int skipDuration = ConfigApp.INSTANCE.getSkipDuration2() * 1000;
        return " AND " + MediaStore.Audio.AudioColumns.DURATION + " > " + skipDuration;
    }

}
