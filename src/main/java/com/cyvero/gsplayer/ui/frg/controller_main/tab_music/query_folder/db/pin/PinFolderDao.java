/*
 * Keeps the pinned folders in table PIN_FOLDER of PinFolderHelper's database, one row per folder
 * path: pinFolder adds a row, isPinned looks the path up and unpinFolder deletes it. Each method
 * gets the database from the helper afresh, which also reopens it after isPinned has closed the
 * helper.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.query_folder.db.pin;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvero.gsplayer.model.Folder;

public class PinFolderDao {
    public PinFolderHelper helper;
    public SQLiteDatabase database;

    public PinFolderDao(PinFolderHelper helper) {
        this.helper = helper;
    }

    public boolean pinFolder(Folder folder) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("FOLDER_PATH", folder.path);
        values.put("FOLDER_NAME", folder.name);
        values.put("FOLDER_ID", folder.id);
        // A path that is already pinned breaks the primary key, so insert returns -1; the method
        // still returns true.
        database.insert("PIN_FOLDER", null, values);
        return true;
    }

    public boolean isPinned(Folder folder) {
        database = helper.getReadableDatabase();
        Cursor cursor = database.query("PIN_FOLDER", null, "FOLDER_PATH = ?", new String[]{folder.path},
                null, null, null);
        boolean isPinned = false;
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The query already filters on the path, so any row returned means pinned; the
                    // loop confirms it by comparing the stored path.
                    if (cursor.getString(cursor.getColumnIndex("FOLDER_PATH")).equals(folder.path))
                        isPinned = true;
                }
            }
            cursor.close();
            helper.close();
        } finally {
            cursor.close();
        }
        return isPinned;
    }

    public long unpinFolder(Folder folder) {
        database = helper.getWritableDatabase();
        // Returns the number of rows deleted: 1 if the path was pinned, 0 if not.
        return database.delete("PIN_FOLDER", "FOLDER_PATH = ?", new String[]{folder.path});
    }
}
