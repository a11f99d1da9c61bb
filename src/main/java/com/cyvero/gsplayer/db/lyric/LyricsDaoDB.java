/*
 * Reads the LYRICS table through the given helper and turns each row into a LyricsOnlineDB. The
 * public database field holds the connection getAll opened most recently.
 */
package com.cyvero.gsplayer.db.lyric;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class LyricsDaoDB {
    public final LyricsHelperDB helperDB;
    public SQLiteDatabase database;

    public LyricsDaoDB(LyricsHelperDB helperDB) {
        this.helperDB = helperDB;
    }

    /**
     * Reads every stored lyric in table order; an empty table gives an empty list.
     */
    public ArrayList<LyricsOnlineDB> getAll() {
        ArrayList<LyricsOnlineDB> lyrics = new ArrayList<>();
        // Stored in the field, so database stays null until getAll has run once.
        database = helperDB.getReadableDatabase();
        // try-with-resources closes the cursor even if a column lookup throws; the database itself
        // stays open.
        try (Cursor cursor = database.rawQuery("SELECT * FROM LYRICS", null)) {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks
                // PATH_SONG, LYRIC_SONG or TYPE_LYRIC.
                lyrics.add(new LyricsOnlineDB(
                        cursor.getString(cursor.getColumnIndexOrThrow("PATH_SONG")),
                        cursor.getString(cursor.getColumnIndexOrThrow("LYRIC_SONG")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("TYPE_LYRIC"))));
            }
        }
        return lyrics;
    }
}
