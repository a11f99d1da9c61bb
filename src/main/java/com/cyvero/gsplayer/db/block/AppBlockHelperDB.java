/*
 * Creates the album and artist tables that AppBlockDaoDB reads and writes, in a database at schema
 * version 1.
 */
package com.cyvero.gsplayer.db.block;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppBlockHelperDB extends SQLiteOpenHelper {
    public AppBlockHelperDB(Context context) {
        super(context, "AppBlockHelperDB", null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase database) {
        // IF NOT EXISTS leaves an existing table alone; ALBUM_ID and ARTIST_ID are primary keys,
        // so each id can be stored only once per table.
        database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_ALBUM(" + ("ALBUM_ID INTEGER PRIMARY KEY NOT NULL," + "ALBUM_NAME NVARCHAR," + "ALBUM_ARTIST_NAME NVARCHAR," + "ALBUM_YEAR INTEGER," + "ALBUM_TRACK_COUNT INTEGER," + "ALBUM_THUMB NVARCHAR") + ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_ARTIST(" + ("ARTIST_ID INTEGER PRIMARY KEY NOT NULL," + "ARTIST_NAME NVARCHAR," + "ARTIST_ALBUM_COUNT INTEGER," + "ARTIST_TRACK_COUNT INTEGER") + ")");
    }

    /**
     * Empty, so raising the version passed to super would keep the existing tables and rows
     * unchanged.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase database, int i, int i2) {
    }
}
