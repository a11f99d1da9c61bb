/*
 * Opens the version-1 database LyricsHelperDB and creates its LYRICS table, which stores each
 * song's name, lyric text and lyric type under the song's file path.
 */
package com.cyvero.gsplayer.db.lyric;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LyricsHelperDB extends SQLiteOpenHelper {

    public LyricsHelperDB(Context context) {
        super(context, "LyricsHelperDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // PATH_SONG is the primary key, so the table holds at most one lyric row per file path,
        // and a second row for the same path is rejected.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "LYRICS"
                + "("
                + "PATH_SONG" + " NVARCHAR PRIMARY KEY NOT NULL,"
                + "NAME_SONG" + " NVARCHAR,"
                + "LYRIC_SONG" + " NVARCHAR,"
                + "TYPE_LYRIC" + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
