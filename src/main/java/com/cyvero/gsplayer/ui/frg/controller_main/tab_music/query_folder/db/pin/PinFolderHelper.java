/*
 * Opens SQLite database PIN_FOLDER_DB at version 1 and creates table PIN_FOLDER, keyed by folder
 * path, when the file is first made.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.query_folder.db.pin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PinFolderHelper extends SQLiteOpenHelper {
    public PinFolderHelper(Context context) {
        super(context, "PIN_FOLDER_DB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS PIN_FOLDER(FOLDER_PATH NVARCHAR PRIMARY KEY NOT NULL,FOLDER_NAME NVARCHAR," +
                "FOLDER_ID INTEGER)");
    }

    /**
     * Called only when the version given to the constructor exceeds the stored one, which cannot
     * happen while it stays 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
