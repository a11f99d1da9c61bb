/*
 * SQLiteOpenHelper for the "EqualizerHelperDB" database at schema version 1. onCreate builds its
 * single table, keyed by a name column, with five integer columns.
 */
package com.cyvero.gsplayer.db.equalizer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the equalizer presets read and written by EqualizerDaoDB: a name and five band levels.
 */
public class EqualizerHelperDB extends SQLiteOpenHelper {

    public EqualizerHelperDB(Context context) {
        // A null cursor factory means the default cursors are used.
        super(context, "EqualizerHelperDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The primary key on CL_NAME means two rows cannot share a name, so inserting a duplicate
        // name violates the constraint.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "TABLE_MAME"
                + "(" + "CL_NAME" + " NVARCHAR PRIMARY KEY NOT NULL,"
                + "CL_SLIDER0" + " INTEGER,"
                + "CL_SLIDER1" + " INTEGER,"
                + "CL_SLIDER2" + " INTEGER,"
                + "CL_SLIDER3" + " INTEGER,"
                + "CL_SLIDER4" + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
