package com.cyvero.gsplayer.db.playlist_music;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One file, one song table per playlist. Callers pass either the playlist's key (FAVORITE_ID, e.g.
 * PLAYLIST_3 or DEFAULT_FAVORITE) or its name; a name found in FAVORITE_TABLE is resolved to its
 * key, anything else is used as the table name as given.
 */
public class PlaylistSongSqLiteHelperDB extends SQLiteOpenHelper {
    public final String tableName;
    public String query;

    public PlaylistSongSqLiteHelperDB(Context context, String tableName) {
        super(context, "PlaylistSongSqLiteHelperDB", null, 1);
        this.tableName = resolveTableName(context, tableName);
        this.query = "SELECT * FROM " + this.tableName;
    }

    private static String resolveTableName(Context context, String nameOrKey) {
        if (nameOrKey == null) {
            return null;
        }
        FavoriteSqliteHelperDB favoriteHelper = new FavoriteSqliteHelperDB(context);
        try (Cursor cursor = favoriteHelper.getReadableDatabase().rawQuery(
                "SELECT FAVORITE_ID FROM FAVORITE_TABLE WHERE FAVORITE_NAME = ? LIMIT 1", new String[]{nameOrKey})) {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            favoriteHelper.close();
        }
        return nameOrKey;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }

    /**
     * The file holds many tables, but onCreate runs once per file, so each helper makes sure its own
     * table exists whenever it opens the database.
     */
    @Override
    public void onOpen(SQLiteDatabase sqLiteDatabase) {
        super.onOpen(sqLiteDatabase);
        if (!sqLiteDatabase.isReadOnly()) {
            createTable(sqLiteDatabase);
        }
    }

    private void createTable(SQLiteDatabase sqLiteDatabase) {
        // SONG_ID is unique but not the rowid, so rows keep the order they were added in.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                + "(SONG_ID INTEGER UNIQUE NOT NULL,"
                + "TITLE NVARCHAR,"
                + "ALBULM NVARCHAR,"
                + "ALBUM_ID INTEGER,"
                + "ARTIST NVARCHAR,"
                + "ARTIST_ID INTEGER,"
                + "GENRE NVARCHAR,"
                + "SONG_PATH NVARCHAR,"
                + "YEAR NVARCHAR,"
                + "LYRICS NVARCHAR,"
                + "DURATION NVARCHAR,"
                + "TRACK_NUMBER INTEGER,"
                + "HOUR_PLAY INTEGER,"
                + "COUNT_PLAYING INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
