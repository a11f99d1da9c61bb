/*
 * Reads and writes pinned albums and artists in the two tables AppPinHelperDB creates, each keyed
 * by the album or artist id. The check methods look up a matching id and close the helper when
 * they finish, so the next call reopens the database through getReadableDatabase or
 * getWritableDatabase, while the write methods leave it open. Insert rows are built by
 * AppBlockDaoDB.albumValues and artistValues.
 */
package com.cyvero.gsplayer.db.pin;

import com.cyvero.gsplayer.db.block.AppBlockDaoDB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.model.Artist;

public class AppPinDaoDB {
    public AppPinHelperDB helper;
    public SQLiteDatabase database;

    public AppPinDaoDB(AppPinHelperDB helper) {
        this.helper = helper;
    }

    public boolean isAlbumPinned(Album album) {
        boolean isPinned = false;
        database = helper.getReadableDatabase();
        // The id is passed as a bound string argument, and SQLite converts it to match the INTEGER
        // column it is compared with.
        Cursor cursor = database.query("TABLE_ALBUM", null, "ALBUM_ID" + " = ?", new String[]{String.valueOf(album.id)}, null, null, null);
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("ALBUM_ID"));
                    // The query already filters on the id, so any row found sets the flag:
                    // album.id 42 with a stored row 42 gives true, and no rows gives false.
                    if (id == album.id) isPinned = true;
                }
            }
            cursor.close();
            helper.close();
        } finally {
            // Closing the cursor again here also covers an exception thrown before the close
            // inside the try.
            cursor.close();
        }
        return isPinned;
    }

    public boolean isArtistPinned(Artist artist) {
        boolean isPinned = false;
        database = helper.getReadableDatabase();
        Cursor cursor = database.query("TABLE_ARTIST", null, "ARTIST_ID" + " = ?", new String[]{String.valueOf(artist.id)}, null, null, null);
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("ARTIST_ID"));
                    if (id == artist.id) isPinned = true;
                }
            }
            cursor.close();
            helper.close();
        } finally {
            cursor.close();
        }
        return isPinned;
    }

    // Row writes the screens' menu listeners call; same tables and columns as the screens' own
    // pin / unpin code (AlbumsFrg, ArtistFrg).
    public long insertAlbum(Album album) {
        database = helper.getWritableDatabase();
        // insert returns the new row id, or -1 when the row cannot be written, for example when
        // that ALBUM_ID is already pinned.
        return database.insert("TABLE_ALBUM", null, AppBlockDaoDB.albumValues(album));
    }

    public int deleteAlbum(Album album) {
        database = helper.getWritableDatabase();
        // Returns the number of rows deleted, which is 0 when the album was not pinned.
        return database.delete("TABLE_ALBUM", "ALBUM_ID = ?", new String[]{String.valueOf(album.id)});
    }

    public long insertArtist(Artist artist) {
        database = helper.getWritableDatabase();
        return database.insert("TABLE_ARTIST", null, AppBlockDaoDB.artistValues(artist));
    }

    /**
     * Same pattern as deleteAlbum, but it removes from TABLE_ARTIST by ARTIST_ID.
     */
    public int removeArtist(Artist artist) {
        database = helper.getWritableDatabase();
        return database.delete("TABLE_ARTIST", "ARTIST_ID = ?", new String[]{String.valueOf(artist.id)});
    }
}
