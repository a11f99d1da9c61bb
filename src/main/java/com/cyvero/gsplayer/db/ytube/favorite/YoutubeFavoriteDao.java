/*
 * Keeps favorite online video entries in the YoutubeFavoriteDB table. addFavorite stamps each row
 * with its insert time, getFavorites reads rows back newest first into YoutubeItem objects, and
 * removeFavorite deletes by YT_ID. No duplicate check runs on insert, so the same YT_ID can be
 * stored more than once, and removeFavorite then deletes all those copies. Each method reassigns
 * the shared database field from the helper.
 */
package com.cyvero.gsplayer.db.ytube.favorite;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvero.gsplayer.model.YoutubeItem;

import java.util.ArrayList;

public class YoutubeFavoriteDao {
    public final YoutubeFavoriteSqLiteHelper dbHelper;
    public SQLiteDatabase database;

    public YoutubeFavoriteDao(YoutubeFavoriteSqLiteHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public void removeFavorite(YoutubeItem youtubeItem) {
        database = dbHelper.getWritableDatabase();
        database.delete("YoutubeFavoriteDB", "YT_ID = ?",
                new String[]{String.valueOf(youtubeItem.videoId)});
    }

    public long addFavorite(YoutubeItem youtubeItem) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("YT_ID", youtubeItem.videoId);
        values.put("YT_ARTIST", youtubeItem.artist);
        values.put("YT_DURATION", youtubeItem.duration);
        values.put("YT_THUMB", youtubeItem.thumbnail);
        values.put("YT_TITLE", youtubeItem.title);
        values.put("YT_URL", youtubeItem.url);
        // Wall-clock milliseconds; getFavorites sorts on this, so a row added at 2000 lists before
        // one added at 1000.
        long currentTimeMillis = System.currentTimeMillis();
        values.put("YT_TIME_INSERT", currentTimeMillis);
        // The new row's ID, or -1 if SQLiteDatabase.insert fails.
        final long l = database.insert("YoutubeFavoriteDB", null, values);
        return l;
    }

    public ArrayList<YoutubeItem> getFavorites() {
        ArrayList<YoutubeItem> favoriteList = new ArrayList<>();
        database = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            // Truy vấn dữ liệu từ cơ sở dữ liệu, sắp xếp theo thời gian gần nhất
            String query = "SELECT * FROM YoutubeFavoriteDB ORDER BY YT_TIME_INSERT DESC";
            cursor = database.rawQuery(query, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // getColumnIndex returns -1 for a missing column; the annotation only
                        // silences the lint check on that value.
                        @SuppressLint("Range") final int id = cursor.getInt(cursor.getColumnIndex("ID"));
                        @SuppressLint("Range") final String libYoutubeId = cursor.getString(cursor.getColumnIndex("YT_ID"));
                        @SuppressLint("Range") final String title = cursor.getString(cursor.getColumnIndex("YT_TITLE"));
                        @SuppressLint("Range") final String artist = cursor.getString(cursor.getColumnIndex("YT_ARTIST"));
                        @SuppressLint("Range") final String url = cursor.getString(cursor.getColumnIndex("YT_URL"));
                        @SuppressLint("Range") final String thumb = cursor.getString(cursor.getColumnIndex("YT_THUMB"));
                        @SuppressLint("Range") final long duration = cursor.getLong(cursor.getColumnIndex("YT_DURATION"));

                        // Argument order follows the YoutubeItem constructor: row ID, YT_ID, URL,
                        // title, duration, thumbnail, artist.
                        favoriteList.add(new YoutubeItem(id, libYoutubeId, url, title, duration, thumb, artist));
                    }
                }
                // Đóng cursor sau khi xử lý xong
                cursor.close();
                // Closing the helper closes its database; the next call to this DAO reopens it
                // through getReadableDatabase.
                dbHelper.close();
            }
        } finally {
            // Đảm bảo đóng cursor nếu đã mở
            if (cursor != null) {
                cursor.close();
            }
        }

        return favoriteList;
    }

}
