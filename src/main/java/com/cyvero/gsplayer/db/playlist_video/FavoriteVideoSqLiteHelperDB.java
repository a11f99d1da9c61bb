/*
 * Creates and opens the FavoriteVideoSqLiteHelperDB database at schema version 1, holding the
 * FAVORITE_VIDEO table used by FavoriteVideoDaoDB.
 */
package com.cyvero.gsplayer.db.playlist_video;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteVideoSqLiteHelperDB extends SQLiteOpenHelper {

    public FavoriteVideoSqLiteHelperDB(Context context) {
        super(context, "FavoriteVideoSqLiteHelperDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // ID is INTEGER PRIMARY KEY, so it is the rowid that insert returns; VIDEO_PATH must be
        // non-null.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS FAVORITE_VIDEO("
                + "ID INTEGER PRIMARY KEY,"
                + "VIDEO_ID TEXT,"
                + "VIDEO_TITLE TEXT,"
                + "VIDEO_PATH TEXT  NOT NULL,"
                + "VIDEO_ARTIST TEXT,"
                + "VIDEO_DURATION INTEGER,"
                + "VIDEO_SIZE INTEGER,"
                + "VIDEO_RESOLUTION TEXT"
                + ")";
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    /**
     * Empty, so raising the version in the constructor leaves the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
