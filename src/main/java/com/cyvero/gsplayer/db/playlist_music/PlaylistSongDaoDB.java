/*
 * Stores songs as rows in the helper's table, keyed by SONG_ID, and reads them back as Song
 * objects. saveSong and toggleFavorite first look a song up with findSong, so a known id is
 * updated or removed instead of being inserted twice. getSongs runs the query string copied from
 * the helper, or the most-played query set by setMostPlayedQuery, and deletes rows whose file no
 * longer exists. Each method reopens the database through the helper, so the database field only
 * holds the handle from the latest call.
 */
package com.cyvero.gsplayer.db.playlist_music;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvero.gsplayer.model.Song;

import java.io.File;
import java.util.ArrayList;

public class PlaylistSongDaoDB {
    public final PlaylistSongSqLiteHelperDB helper;
    /**
     * Copied from the helper once at construction, so every statement here targets that one table.
     */
    public final String tableName;
    public SQLiteDatabase database;
    /**
     * The SQL that getSongs runs; setMostPlayedQuery replaces it for all later calls on this
     * instance.
     */
    public String query;

    public PlaylistSongDaoDB(PlaylistSongSqLiteHelperDB helper) {
        this.helper = helper;
        this.tableName = helper.tableName;
        query = helper.query;
    }

    /**
     * A song seen for the first time is inserted with all its fields and a timestamp; a known id
     * only gets HOUR_PLAY refreshed. The result is the new row id, or -1 if the insert fails, on
     * the first path, and the count of updated rows (normally 1) on the second.
     */
    public long saveSong(Song song) {
        long result = 0;

        // The lookup must run before the writable handle is taken, because findSong reassigns the
        // database field and may close the helper.
        Song findSong = findSong(song);
        database = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        if (findSong == null) {
            cv.put("TITLE", song.title);
            cv.put("SONG_ID", song.id);
            cv.put("SONG_PATH", song.path);
            cv.put("ARTIST", song.artist);
            cv.put("ALBULM", song.album);
            cv.put("TRACK_NUMBER", song.trackNumber);
            cv.put("ALBUM_ID", song.albumId);
            cv.put("GENRE", song.genre);
            cv.put("YEAR", song.year);
            cv.put("LYRICS", song.lyrics);
            cv.put("ARTIST_ID", song.artistId);
            cv.put("DURATION", song.duration);
            cv.put("HOUR_PLAY",System.currentTimeMillis());
            result = database.insert(tableName, null, cv);
        } else {
            // Only the play time changes on a repeat save; the other stored columns keep their
            // first-saved values.
            cv.put("HOUR_PLAY",System.currentTimeMillis());
            result = database.update(tableName, cv, "SONG_ID" + " = ?", new String[]{String.valueOf(song.id)});
        }
        return result;
    }

    public void deleteSong(Song songVideo) {
        database = helper.getWritableDatabase();
        // Removes every row with this SONG_ID; an unknown id deletes nothing and reports nothing.
        database.delete(tableName, "SONG_ID" + " = ?", new String[]{String.valueOf(songVideo.id)});
    }

    public ArrayList<Song> getSongs() {
        ArrayList<Song> songVideoList = new ArrayList<>();
        database = helper.getReadableDatabase();
        Cursor c = null;
        try {
            // The query comes from the helper or setMostPlayedQuery, so both the row order and any
            // limit depend on which one is set.
            c = database.rawQuery(query, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    while (c.moveToNext()) {
                        int idPos = c.getColumnIndex("SONG_ID");
                        long id = c.getInt(idPos);

                        int titlePos = c.getColumnIndex("TITLE");
                        String title = c.getString(titlePos);

                        int artistPos = c.getColumnIndex("ARTIST");
                        String artist = c.getString(artistPos);

                        int albulmPos = c.getColumnIndex("ALBULM");
                        String albulm = c.getString(albulmPos);

                        int trackNumberPos = c.getColumnIndex("TRACK_NUMBER");
                        int trackNumber = c.getInt(trackNumberPos);

                        int albumIDPos = c.getColumnIndex("ALBUM_ID");
                        long albumID = c.getLong(albumIDPos);

                        int genrePos = c.getColumnIndex("GENRE");
                        String genre = c.getString(genrePos);

                        int pathPos = c.getColumnIndex("SONG_PATH");
                        String path = c.getString(pathPos);

                        int yearPos = c.getColumnIndex("YEAR");
                        String year = c.getString(yearPos);

                        int lyricsPos = c.getColumnIndex("LYRICS");
                        String lyrics = c.getString(lyricsPos);

                        int artistIDPos = c.getColumnIndex("ARTIST_ID");
                        long artistID = c.getInt(artistIDPos);

                        int durationPos = c.getColumnIndex("DURATION");
                        String duration = c.getString(durationPos);

                        int countPos = c.getColumnIndex("COUNT_PLAYING");
                        int count = c.getInt(countPos);

                        int hour = c.getColumnIndex("HOUR_PLAY");
                        int hourPlay = c.getInt(hour);




                        // The Song built here gets empty strings for genre and lyrics and 0 for
                        // the last two arguments, even though the matching columns are read above.
                        Song songVideo = new Song(
                                id,
                                title,
                                artist,
                                albulm,
                                trackNumber,
                                albumID,
                                "",
                                path,
                                false,
                                year,
                                "",
                                artistID,
                                duration,
                                0,
                                0);

                        // The path from the row is checked on disk for each entry while the cursor
                        // is still being walked.
                        File file = new File(path);

                        // Entries whose file is gone are removed from the table
                        if (file.exists()) {
                            songVideoList.add(songVideo);
                        } else {
                            // The stale row is deleted through a separate writable handle, so it
                            // is left out of this result and is gone from every later read.
                            deleteSong(songVideo);
                        }
                    }
                }
                c.close();
                // Closing the helper after a normal read means the next call reopens the database.
                helper.close();
            }
        } finally {
            // This covers an exception thrown while reading, when the close above was skipped.
            if (c != null) {
                c.close();
            }
        }
        return songVideoList;
    }

    public Song findSong(Song songVideo) {
        if (songVideo != null) {
            database = helper.getReadableDatabase();
            // The id is concatenated into the SQL text, so an id of 7 gives "... WHERE SONG_ID =
            // 7".
            String countQuery = "SELECT" + " * FROM " + tableName + " WHERE " + "SONG_ID" + " = " + songVideo.id + "";

            try (Cursor cursor = database.rawQuery(countQuery, null)) {
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        // Only the first matching row is used; SONG_ID is looked up as if it were
                        // unique.
                        if (cursor.moveToNext()) {
                            int idPos = cursor.getColumnIndex("SONG_ID");
                            long id = cursor.getLong(idPos);

                            int titlePos = cursor.getColumnIndex("TITLE");
                            String title = cursor.getString(titlePos);

                            int artistPos = cursor.getColumnIndex("ARTIST");
                            String artist = cursor.getString(artistPos);

                            int albulmPos = cursor.getColumnIndex("ALBULM");
                            String albulm = cursor.getString(albulmPos);

                            int trackNumberPos = cursor.getColumnIndex("TRACK_NUMBER");
                            int trackNumber = cursor.getInt(trackNumberPos);

                            int albumIDPos = cursor.getColumnIndex("ALBUM_ID");
                            long albumID = cursor.getLong(albumIDPos);

                            int genrePos = cursor.getColumnIndex("GENRE");
                            String genre = cursor.getString(genrePos);

                            int pathPos = cursor.getColumnIndex("SONG_PATH");
                            String path = cursor.getString(pathPos);

                            int yearPos = cursor.getColumnIndex("YEAR");
                            String year = cursor.getString(yearPos);

                            int lyricsPos = cursor.getColumnIndex("LYRICS");
                            String lyrics = cursor.getString(lyricsPos);

                            int artistIDPos = cursor.getColumnIndex("ARTIST_ID");
                            long artistID = cursor.getLong(artistIDPos);

                            int durationPos = cursor.getColumnIndex("DURATION");
                            String duration = cursor.getString(durationPos);

                            int countPos = cursor.getColumnIndex("COUNT_PLAYING");
                            int count = cursor.getInt(countPos);

                            int hourPlayPos = cursor.getColumnIndex("HOUR_PLAY");
                            long hourPlay = cursor.getLong(hourPlayPos);

                            // Returning here closes the cursor through try-with-resources but
                            // skips helper.close(), so the database stays open after a successful
                            // find.
                            return new Song(id, title, artist, albulm, trackNumber, albumID, genre, path, false, year, lyrics, artistID, duration,hourPlay, count);
                        }
                    }
                    cursor.close();
                    helper.close();
                }
            }
        }
        // Reached for a null song, a missing id or an empty cursor.
        return null;
    }

    /**
     * Removes the song when its id is already stored, otherwise saves it.
     */
    public void toggleFavorite(Song song) {
        // findSong opens the readable database, then deleteSong or saveSong takes the writable
        // one; saveSong runs its own lookup again.
        if (findSong(song) != null) {
            deleteSong(song);
        } else {
            saveSong(song);
        }
    }

    public void setMostPlayedQuery() {
        // Top 30 rows by COUNT_PLAYING, highest first, used by the next getSongs call; this class
        // writes no COUNT_PLAYING value itself.
        query = "SELECT" + " * FROM " + tableName + " ORDER BY " + "COUNT_PLAYING" + " DESC limit 30";
    }
}
