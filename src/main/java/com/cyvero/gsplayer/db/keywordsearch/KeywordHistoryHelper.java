/*
 * Opens the version-1 database KeywordHistoryHelperDB and creates TABLE_KEYWORD, which holds one
 * row per saved search keyword along with the time it was added.
 */
package com.cyvero.gsplayer.db.keywordsearch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KeywordHistoryHelper extends SQLiteOpenHelper {

    public KeywordHistoryHelper(Context context) {
        super(context, "KeywordHistoryHelperDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // ID is an INTEGER PRIMARY KEY, so SQLite fills it in when an insert leaves it out; IF NOT
        // EXISTS keeps a second run harmless.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "TABLE_KEYWORD"
                + "(ID INTEGER PRIMARY KEY NOT NULL,"
                + "KEYWORD" + " NVARCHAR,"
                + "TIME_ADDED" + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
