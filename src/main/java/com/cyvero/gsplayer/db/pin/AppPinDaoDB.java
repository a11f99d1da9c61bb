package com.cyvero.gsplayer.db.pin;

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

    /**
     * True when a row in TABLE_ALBUM carries this album's id; the id column is the primary key, so
     * at most one row matches.
     */
    public boolean isAlbumPinned(Album album) {
        boolean isPinned = false;
        database = helper.getReadableDatabase();
        Cursor cursor = database.query("TABLE_ALBUM", null, "ALBUM_ID" + " = ?", new String[]{String.valueOf(album.id)}, null, null, null);
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("ALBUM_ID"));
                    if (id == album.id) isPinned = true;
                }
            }
            // The helper is closed after each check, so the next call reopens the database.
            cursor.close();
            helper.close();
        } finally {
            cursor.close();
        }
        return isPinned;
    }

    /**
     * Same check as for albums, against TABLE_ARTIST and ARTIST_ID.
     */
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
        ContentValues values = new ContentValues();
        values.put("ALBUM_ID", album.id);
        values.put("ALBUM_NAME", album.albumName);
        values.put("ALBUM_ARTIST_NAME", album.artistName);
        values.put("ALBUM_YEAR", album.year);
        values.put("ALBUM_TRACK_COUNT", album.trackCount);
        values.put("ALBUM_THUMB", String.valueOf(album.albumArtUri));
        return database.insert("TABLE_ALBUM", null, values);
    }

    public int deleteAlbum(Album album) {
        database = helper.getWritableDatabase();
        return database.delete("TABLE_ALBUM", "ALBUM_ID = ?", new String[]{String.valueOf(album.id)});
    }

    public long insertArtist(Artist artist) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ARTIST_ID", artist.id);
        values.put("ARTIST_NAME", artist.name);
        values.put("ARTIST_ALBUM_COUNT", artist.albumCount);
        values.put("ARTIST_TRACK_COUNT", artist.trackCount);
        return database.insert("TABLE_ARTIST", null, values);
    }

    public int removeArtist(Artist artist) {
        database = helper.getWritableDatabase();
        return database.delete("TABLE_ARTIST", "ARTIST_ID = ?", new String[]{String.valueOf(artist.id)});
    }
}
