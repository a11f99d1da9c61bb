/*
 * Stores named equalizer presets, each a name plus five slider values, in the TABLE_MAME table of
 * the database that EqualizerHelperDB opens. The preset name acts as the key: insertPreset refuses
 * a name already present, and updatePreset and deleteCustomPreset find rows by it. Each method
 * fetches its own database from the helper into the shared database field, and getPresets closes
 * the helper after reading, so later calls fetch a database again.
 */
package com.cyvero.gsplayer.db.equalizer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvero.gsplayer.model.CustomPreset;

import java.util.ArrayList;

public class EqualizerDaoDB {
    public SQLiteDatabase database;
    public EqualizerHelperDB helper;

    public EqualizerDaoDB(EqualizerHelperDB equalizerHelperDB) {
        this.helper = equalizerHelperDB;
    }

    /**
     * Opens the writable database and keeps it in database until closeDatabase.
     */
    public void openDatabase() {
        database = helper.getWritableDatabase();
    }

    /**
     * Closes the helper's open database, leaving the database field pointing at a closed
     * connection until a method fetches a new one.
     */
    public void closeDatabase() {
        helper.close();
    }

    public boolean addCustomPreset() {
        // Seeds a flat preset named "Custom" with all five sliders at 0; returns false without
        // writing if a preset of that name already exists.
        return insertPreset(new CustomPreset("Custom", 0, 0, 0, 0, 0));
    }

    public long deleteCustomPreset() {
        SQLiteDatabase writableDatabase = this.helper.getWritableDatabase();
        this.database = writableDatabase;
        // Returns the number of rows deleted, 0 when no "Custom" preset exists.
        return (long) writableDatabase.delete("TABLE_MAME", "CL_NAME = ?", new String[] { "Custom" });
    }

    public ArrayList<CustomPreset> getPresets() {
        ArrayList<CustomPreset> arrayList = new ArrayList<>();
        this.database = this.helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("SELECT * FROM TABLE_MAME", null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Sliders are read from CL_SLIDER0 to CL_SLIDER4 in the constructor's
                        // argument order, the same order addCustomPreset passes its five zeros.
                        arrayList.add(new CustomPreset(cursor.getString(cursor.getColumnIndex("CL_NAME")), cursor.getInt(cursor.getColumnIndex("CL_SLIDER0")), cursor.getInt(cursor.getColumnIndex("CL_SLIDER1")), cursor.getInt(cursor.getColumnIndex("CL_SLIDER2")), cursor.getInt(cursor.getColumnIndex("CL_SLIDER3")), cursor.getInt(cursor.getColumnIndex("CL_SLIDER4"))));
                    }
                }
                cursor.close();
                this.helper.close();
            }
            return arrayList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The name is both the match key and a written value, so this can change slider values but
     * never rename a preset; a name with no row updates nothing.
     */
    public boolean updatePreset(CustomPreset customPreset) {
        SQLiteDatabase writableDatabase = this.helper.getWritableDatabase();
        this.database = writableDatabase;
        ContentValues contentValues = new ContentValues();
        contentValues.put("CL_NAME", customPreset.name);
        contentValues.put("CL_SLIDER0", Integer.valueOf(customPreset.slider0));
        contentValues.put("CL_SLIDER1", Integer.valueOf(customPreset.slider1));
        contentValues.put("CL_SLIDER2", Integer.valueOf(customPreset.slider2));
        contentValues.put("CL_SLIDER3", Integer.valueOf(customPreset.slider3));
        contentValues.put("CL_SLIDER4", Integer.valueOf(customPreset.slider4));
        return this.database.update("TABLE_MAME", contentValues, "CL_NAME = ?", new String[] { customPreset.name }) != -1;
    }

    public boolean insertPreset(CustomPreset customPreset) {
        ArrayList<CustomPreset> presets = getPresets();
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < presets.size(); i++) {
            arrayList.add(presets.get(i).name);
        }
        // Names are compared with equals, so the check is case-sensitive: with "Custom" and "Rock"
        // stored, inserting "Rock" returns false and writes nothing, while "rock" is added.
        if (arrayList.contains(customPreset.name)) {
            return false;
        }
        // getPresets above closed the helper, so a writable database is fetched anew before
        // inserting.
        SQLiteDatabase writableDatabase = this.helper.getWritableDatabase();
        this.database = writableDatabase;
        ContentValues contentValues = new ContentValues();
        contentValues.put("CL_NAME", customPreset.name);
        contentValues.put("CL_SLIDER0", Integer.valueOf(customPreset.slider0));
        contentValues.put("CL_SLIDER1", Integer.valueOf(customPreset.slider1));
        contentValues.put("CL_SLIDER2", Integer.valueOf(customPreset.slider2));
        contentValues.put("CL_SLIDER3", Integer.valueOf(customPreset.slider3));
        contentValues.put("CL_SLIDER4", Integer.valueOf(customPreset.slider4));
        this.database.insert("TABLE_MAME", null, contentValues);
        return true;
    }
}
