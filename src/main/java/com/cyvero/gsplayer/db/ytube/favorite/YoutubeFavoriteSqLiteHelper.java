/*
 * Creates and opens the YoutubeFavoriteSqLiteHelperDB database at version 1 with the
 * YoutubeFavoriteDB table that YoutubeFavoriteDao reads and writes.
 */
package com.cyvero.gsplayer.db.ytube.favorite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class YoutubeFavoriteSqLiteHelper extends SQLiteOpenHelper {

    public YoutubeFavoriteSqLiteHelper(Context context) {
        super(context, "YoutubeFavoriteSqLiteHelperDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // YT_TIME_INSERT holds the millisecond insert time that orders favorites; YT_ID has no
        // unique constraint.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS YoutubeFavoriteDB("
                + "ID INTEGER PRIMARY KEY,"
                + "YT_ID TEXT,"
                + "YT_TITLE TEXT,"
                + "YT_URL TEXT,"
                + "YT_ARTIST TEXT,"
                + "YT_DURATION INTEGER,"
                + "YT_THUMB TEXT,"
                + "YT_TIME_INSERT INTEGER"
                + ")";
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    /**
     * Empty, so a higher version number would not alter the stored table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
