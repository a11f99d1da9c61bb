/*
 * Inserts a folder's path, name and id as one row of BLOCK_FOLDER, the table that
 * BlockFolderHelper creates.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.query_folder.db.block;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.cyvero.gsplayer.model.Folder;

public class BlockFolderDao {
    public BlockFolderHelper helper;
    public SQLiteDatabase database;

    public BlockFolderDao(BlockFolderHelper helper) {
        this.helper = helper;
    }

    public boolean blockFolder(Folder folder) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("FOLDER_PATH", folder.path);
        values.put("FOLDER_NAME", folder.name);
        values.put("FOLDER_ID", folder.id);
        // FOLDER_PATH is the primary key, so blocking the same path twice makes insert return -1,
        // yet the method returns true either way.
        database.insert("BLOCK_FOLDER", null, values);
        return true;
    }
}
