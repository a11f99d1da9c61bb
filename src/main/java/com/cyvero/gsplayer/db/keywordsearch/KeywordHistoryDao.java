/*
 * Deletes saved search keywords from TABLE_KEYWORD, matching the KEYWORD column exactly, through a
 * database opened by the given helper.
 */
package com.cyvero.gsplayer.db.keywordsearch;

import android.database.sqlite.SQLiteDatabase;

public class KeywordHistoryDao {
    public KeywordHistoryHelper helper;
    public SQLiteDatabase db;

    public KeywordHistoryDao(KeywordHistoryHelper helper) {
        this.helper = helper;
    }

    public long deleteKeyword(String keyword) {
        db = helper.getWritableDatabase();
        // Returns the number of rows removed, so 0 means no stored keyword matched.
        long result = db.delete("TABLE_KEYWORD", "KEYWORD" + " = ?", new String[]{keyword});

        return result;
    }
}
