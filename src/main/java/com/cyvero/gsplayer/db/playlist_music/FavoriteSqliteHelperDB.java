/*
 * Opens the version-1 database FavoriteSqliteHelperDB and creates FAVORITE_TABLE, which holds
 * favorite entries as a text id and a name.
 */
package com.cyvero.gsplayer.db.playlist_music;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteSqliteHelperDB extends SQLiteOpenHelper {

    public FavoriteSqliteHelperDB(Context contexts) {
        super(contexts, "FavoriteSqliteHelperDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // FAVORITE_ID, a text column, is the primary key, while ID is a plain INTEGER with no
        // uniqueness, so duplicates are decided by FAVORITE_ID alone.
        sqLiteDatabase.execSQL(
                "CREATE TABLE IF NOT EXISTS " + "FAVORITE_TABLE"
                        + "(ID INTEGER, "
                        + "FAVORITE_ID" + " NVARCHAR PRIMARY KEY, "
                        + "FAVORITE_NAME" + " NVARCHAR) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
