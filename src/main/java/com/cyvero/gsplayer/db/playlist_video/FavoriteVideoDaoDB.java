/*
 * Stores and checks favorite local videos in the FAVORITE_VIDEO table. addFavoriteVideo calls
 * isFavoriteVideo first and skips the insert when that finds the id, otherwise inserts the row and
 * posts RefreshFavoriteVideo(true) on the default EventBus. Each method fetches a handle from the
 * helper into the shared database field before using it.
 */
package com.cyvero.gsplayer.db.playlist_video;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvero.gsplayer.eventbus.RefreshFavoriteVideo;
import com.cyvero.gsplayer.model.VideoItem;

import org.greenrobot.eventbus.EventBus;

public class FavoriteVideoDaoDB {
    public final FavoriteVideoSqLiteHelperDB dbHelper;
    public SQLiteDatabase database;

    public FavoriteVideoDaoDB(FavoriteVideoSqLiteHelperDB dbHelper) {
        this.dbHelper = dbHelper;
    }

    public long addFavoriteVideo(VideoItem videoItem) {
        // Kiểm tra xem videoItem đã tồn tại trong danh sách yêu thích hay chưa
        boolean isExist = isFavoriteVideo(videoItem);
        // Returns -1 for an id already found; SQLiteDatabase.insert also returns -1 when it fails,
        // such as a null path hitting the NOT NULL column, so callers cannot tell the two apart.
        if(!isExist){
            database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("VIDEO_ID", videoItem.id);
            values.put("VIDEO_PATH", videoItem.path);
            values.put("VIDEO_TITLE", videoItem.title);
            values.put("VIDEO_ARTIST", videoItem.artist);
            values.put("VIDEO_DURATION", videoItem.duration);
            values.put("VIDEO_RESOLUTION", videoItem.resolution);

            values.put("VIDEO_SIZE", videoItem.size);
            long result = database.insert("FAVORITE_VIDEO", null, values);
            // Posted after every insert attempt, even one that returned -1.
            EventBus.getDefault().post(new RefreshFavoriteVideo(true));
            return result;
        } else {
            // Đã tồn tại trong danh sách yêu thích, không thêm lại
            return -1;
        }
    }

    public boolean isFavoriteVideo(VideoItem videoItem) {
        boolean isFavorite = false;
        if (videoItem != null) {
            database = dbHelper.getReadableDatabase();
            // Any row with this VIDEO_ID marks the item as a favorite; columns are never read,
            // only the row count.
            String query = "SELECT * FROM FAVORITE_VIDEO" +
                    " WHERE VIDEO_ID = " + videoItem.id +
                    "";
            Cursor cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                isFavorite = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return isFavorite;
    }

    /**
     * Removes every row with this VIDEO_ID and posts no refresh event.
     */
    public void removeFavoriteVideo(Long _id) {
        database = dbHelper.getWritableDatabase();
        database.delete("FAVORITE_VIDEO", "VIDEO_ID = ?",
                new String[]{String.valueOf(_id)});
    }
}
