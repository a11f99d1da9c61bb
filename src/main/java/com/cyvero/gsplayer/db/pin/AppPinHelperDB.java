/*
 * Opens the version-1 database AppPinHelperDB and creates its two tables: TABLE_ALBUM holds pinned
 * albums with name, artist, year, track count and thumbnail, and TABLE_ARTIST holds pinned artists
 * with name and album and track counts.
 */
package com.cyvero.gsplayer.db.pin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppPinHelperDB extends SQLiteOpenHelper {

    public AppPinHelperDB(Context context) {
        super(context, "AppPinHelperDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Each id column is the INTEGER PRIMARY KEY, so an album or artist can be stored at most
        // once, and its id becomes the rowid.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "TABLE_ALBUM"
                + "(" + "ALBUM_ID" + " INTEGER PRIMARY KEY NOT NULL,"
                + "ALBUM_NAME" + " NVARCHAR,"
                + "ALBUM_ARTIST_NAME" + " NVARCHAR,"
                + "ALBUM_YEAR" + " INTEGER,"
                + "ALBUM_TRACK_COUNT" + " INTEGER,"
                + "ALBUM_THUMB" + " NVARCHAR)");

        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "TABLE_ARTIST"
                + "(" + "ARTIST_ID" + " INTEGER PRIMARY KEY NOT NULL,"
                + "ARTIST_NAME" + " NVARCHAR,"
                + "ARTIST_ALBUM_COUNT" + " INTEGER,"
                + "ARTIST_TRACK_COUNT" + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
