/*
 * Reads recently played online video entries, highest LAST_PLAYING value first, into a list of
 * YoutubeItem objects. The table it queries is named YoutubeFavoriteDB, but it lives in the
 * separate database opened by YoutubeRecentlyPlaySqLiteHelper, not the favorites database. Nothing
 * in this class writes rows.
 */
package com.cyvero.gsplayer.db.ytube.recently_play;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvero.gsplayer.model.YoutubeItem;

import java.util.ArrayList;

public class YoutubeRecentlyPlayDao {
    public final YoutubeRecentlyPlaySqLiteHelper dbHelper;
    public SQLiteDatabase database;

    public YoutubeRecentlyPlayDao(YoutubeRecentlyPlaySqLiteHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public ArrayList<YoutubeItem> getRecentlyPlayed() {
        ArrayList<YoutubeItem> favoriteList = new ArrayList<>();
        database = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            // LAST_PLAYING is a TEXT column, so the descending sort compares stored values as
            // text.
            String query = "SELECT * FROM YoutubeFavoriteDB ORDER BY LAST_PLAYING DESC";
            cursor = database.rawQuery(query, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Columns are looked up by name on each row; a missing column gives index
                        // -1, which the annotation hides from lint.
                        @SuppressLint("Range") final int id = cursor.getInt(cursor.getColumnIndex("ID"));
                        @SuppressLint("Range") final String libYoutubeId = cursor.getString(cursor.getColumnIndex("YT_ID"));
                        @SuppressLint("Range") final String title = cursor.getString(cursor.getColumnIndex("YT_TITLE"));
                        @SuppressLint("Range") final String artist = cursor.getString(cursor.getColumnIndex("YT_ARTIST"));
                        @SuppressLint("Range") final String url = cursor.getString(cursor.getColumnIndex("YT_URL"));
                        @SuppressLint("Range") final String thumb = cursor.getString(cursor.getColumnIndex("YT_THUMB"));
                        @SuppressLint("Range") final long duration = cursor.getLong(cursor.getColumnIndex("YT_DURATION"));

                        favoriteList.add(new YoutubeItem(id, libYoutubeId, url, title, duration, thumb, artist));
                    }
                }
                cursor.close();
                // Closing the helper closes its database; a later call reopens it via
                // getReadableDatabase.
                dbHelper.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // An empty list when the table has no rows.
        return favoriteList;
    }

}
