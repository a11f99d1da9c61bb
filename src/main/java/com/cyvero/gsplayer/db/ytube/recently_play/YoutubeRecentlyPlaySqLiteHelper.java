/*
 * Creates and opens the YoutubeRecentlyPlaySqLiteHelperDB database at version 1; its table shares
 * the name YoutubeFavoriteDB with the favorites database but sits in a separate file.
 */
package com.cyvero.gsplayer.db.ytube.recently_play;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class YoutubeRecentlyPlaySqLiteHelper extends SQLiteOpenHelper {

    public YoutubeRecentlyPlaySqLiteHelper(Context context) {
        super(context, "YoutubeRecentlyPlaySqLiteHelperDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Same columns as the favorites table, except LAST_PLAYING, stored as TEXT, in place of
        // YT_TIME_INSERT.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS YoutubeFavoriteDB("
                + "ID INTEGER PRIMARY KEY,"
                + "YT_ID TEXT,"
                + "YT_TITLE TEXT,"
                + "YT_URL TEXT,"
                + "YT_ARTIST TEXT,"
                + "YT_DURATION INTEGER,"
                + "YT_THUMB TEXT,"
                + "LAST_PLAYING TEXT"
                + ")";
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    /**
     * Empty, so version changes leave the table as is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
