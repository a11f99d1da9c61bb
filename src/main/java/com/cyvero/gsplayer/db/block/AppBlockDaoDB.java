/*
 * Reads and writes the album and artist rows kept in the database that AppBlockHelperDB creates.
 * Each method fetches a database from the shared helper and stores it in the database field, so
 * the field holds whichever connection was fetched last. The read methods map every row of a table
 * into model objects and close the helper when done, while the write methods leave it open. The
 * static value builders give the column layout that the read methods expect.
 */
package com.cyvero.gsplayer.db.block;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.model.Artist;

import java.util.ArrayList;

public class AppBlockDaoDB {
    /**
     * Last database handed out by helper; every instance method reassigns it before use.
     */
    public SQLiteDatabase database;
    public AppBlockHelperDB helper;

    public AppBlockDaoDB(AppBlockHelperDB appBlockHelperDB) {
        this.helper = appBlockHelperDB;
    }

    public ArrayList<Album> getAlbums() {
        ArrayList<Album> arrayList = new ArrayList<>();
        this.database = this.helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Column names read below must match those created in AppBlockHelperDB.onCreate, since
            // getColumnIndex returns -1 for a name the table lacks.
            cursor = this.database.rawQuery("SELECT * FROM TABLE_ALBUM", null);
            if (cursor != null) {
                // An empty table skips the loop and yields an empty list, never null.
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // A thumb stored as the text "null" (what albumArtValues writes for a null
                        // albumArtUri) is parsed back into a Uri holding that text rather than
                        // into null.
                        arrayList.add(new Album(cursor.getLong(cursor.getColumnIndex("ALBUM_ID")), cursor.getString(cursor.getColumnIndex("ALBUM_NAME")), cursor.getString(cursor.getColumnIndex("ALBUM_ARTIST_NAME")), Integer.valueOf(cursor.getInt(cursor.getColumnIndex("ALBUM_YEAR"))), Integer.valueOf(cursor.getInt(cursor.getColumnIndex("ALBUM_TRACK_COUNT"))), Uri.parse(cursor.getString(cursor.getColumnIndex("ALBUM_THUMB")))));
                    }
                }
                cursor.close();
                // Closing the helper here means the next call needs a fresh database, which each
                // method gets from the helper before use.
                this.helper.close();
            }
            return arrayList;
        } finally {
            // Also runs when reading a row throws, so the cursor is released on failure too.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public ArrayList<Artist> getArtists() {
        ArrayList<Artist> arrayList = new ArrayList<>();
        this.database = this.helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("SELECT * FROM TABLE_ARTIST", null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Same row mapping as getAlbums; the artist table has no thumbnail column.
                        arrayList.add(new Artist(Long.valueOf(cursor.getLong(cursor.getColumnIndex("ARTIST_ID"))), cursor.getString(cursor.getColumnIndex("ARTIST_NAME")), Integer.valueOf(cursor.getInt(cursor.getColumnIndex("ARTIST_ALBUM_COUNT"))), Integer.valueOf(cursor.getInt(cursor.getColumnIndex("ARTIST_TRACK_COUNT")))));
                    }
                }
                cursor.close();
                this.helper.close();
            }
            return arrayList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Row writes the screens' menu listeners call; same tables and columns as the screens' own
    // block / unblock code (AlbumsFrg, ArtistFrg).
    public long insertAlbum(Album album) {
        database = helper.getWritableDatabase();
        // insert returns the new row id, or -1 when the write fails, for example when ALBUM_ID
        // already exists as the primary key.
        return database.insert("TABLE_ALBUM", null, albumValues(album));
    }

    public long insertArtistHidden(Artist artist) {
        database = helper.getWritableDatabase();
        // Same as insertAlbum but keyed on ARTIST_ID, so a repeated artist id gives -1.
        return database.insert("TABLE_ARTIST", null, artistValues(artist));
    }

    public void unblockAlbums(ArrayList<Album> albums) {
        database = helper.getWritableDatabase();
        // Deletes each album by id in its own statement; an id with no row deletes nothing, an
        // empty list writes nothing, and the albums' other fields are ignored.
        for (Album album : albums) {
            database.delete("TABLE_ALBUM", "ALBUM_ID = ?", new String[]{String.valueOf(album.id)});
        }
    }

    // One row of TABLE_ALBUM / TABLE_ARTIST; the pin database has the same columns (AppPinDaoDB).
    public static ContentValues albumValues(Album album) {
        ContentValues values = new ContentValues();
        values.put("ALBUM_ID", album.id);
        values.put("ALBUM_NAME", album.albumName);
        values.put("ALBUM_ARTIST_NAME", album.artistName);
        values.put("ALBUM_YEAR", album.year);
        values.put("ALBUM_TRACK_COUNT", album.trackCount);
        // String.valueOf turns a null Uri into the text "null" instead of throwing.
        values.put("ALBUM_THUMB", String.valueOf(album.albumArtUri));
        return values;
    }

    public static ContentValues artistValues(Artist artist) {
        ContentValues values = new ContentValues();
        values.put("ARTIST_ID", artist.id);
        values.put("ARTIST_NAME", artist.name);
        values.put("ARTIST_ALBUM_COUNT", artist.albumCount);
        values.put("ARTIST_TRACK_COUNT", artist.trackCount);
        return values;
    }
}
