/*
 * Opens SQLite database BLOCK_FOLDER_DB at version 1 and, on its first open, creates table
 * BLOCK_FOLDER keyed by folder path.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.query_folder.db.block;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BlockFolderHelper extends SQLiteOpenHelper {
    public BlockFolderHelper(Context context) {
        super(context, "BLOCK_FOLDER_DB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS BLOCK_FOLDER(FOLDER_PATH NVARCHAR PRIMARY KEY NOT NULL,FOLDER_NAME NVARCHAR," +
                "FOLDER_ID INTEGER)");
    }

    /**
     * Runs only when the constructor's version is higher than the stored one, so with version 1
     * fixed it is never invoked.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
