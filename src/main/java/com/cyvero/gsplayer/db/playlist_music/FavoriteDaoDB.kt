/*
 * Stores and reads playlist rows in FAVORITE_TABLE through the supplied helper. insertFavorite
 * takes an ID from the preference counter and rejects a name already present by calling
 * getAllPlaylists. It then writes one row. Both readers scan the table in ID order and turn each
 * row into a Playlist, giving DEFAULT_FAVORITE the heart icon, and getUserPlaylists also hides the
 * three built-in TABLE_ rows. The database field is shared and reassigned by every method, and
 * each read closes the helper, so a handle from an earlier call must not be reused.
 */
package com.cyvero.gsplayer.db.playlist_music

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.model.Playlist
import com.cyvero.gsplayer.utils.AppConstants
import com.cyvero.gsplayer.utils.PreferenceUtils

class FavoriteDaoDB(
    context: Context,
    val sqliteHelper: FavoriteSqliteHelperDB
) {

    /**
     * Reassigned at the start of each method, so reading it before any method has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var database: SQLiteDatabase
    private var preferenceUtils: PreferenceUtils = PreferenceUtils()

    fun insertFavorite(favoriteName: String): Boolean {
        // Built from the counter value read before the increment, so a counter of 7 gives
        // PLAYLIST_7.
        val idString = "PLAYLIST_" + preferenceUtils.playlistId
        val sharedPrefMusicId = preferenceUtils.playlistId
        // The counter advances before the duplicate check, so a rejected name still uses up a
        // counter value.
        preferenceUtils.putInt("pref_id_playlist", sharedPrefMusicId + 1)
        val listTitle: List<String> = getAllPlaylists().map { it.name }

        // Exact, case-sensitive name match, so "Rock" and "rock" count as different playlists.
        val isExist = favoriteName in listTitle

        if (isExist) return false

        val values = ContentValues()
        // Opened only after getAllPlaylists, because that call closes the helper and with it the
        // handle it opened.
        database = sqliteHelper.writableDatabase

        // Built-in tables use their own name as key, user playlists get a generated one
        if (favoriteName == "DEFAULT_FAVORITE" ||
            favoriteName == "TABLE_MOST_PLAYING" ||
            favoriteName == "TABLE_RECENT_ADDED" ||
            favoriteName == "TABLE_LAST_PLAYING"
        ) {
            values.put("FAVORITE_NAME", favoriteName)
            values.put("FAVORITE_ID", favoriteName)    //ID key
        } else {
            values.put("FAVORITE_NAME", favoriteName)
            values.put("FAVORITE_ID", idString)    //ID key
        }
        values.put("ID", preferenceUtils.playlistId)


        val success = database.insert("FAVORITE_TABLE", null, values)
        // SQLiteDatabase.insert returns -1 on failure, so any other row id counts as success.
        return success != -1L
    }

    /**
     * Suppresses the lint check for getColumnIndex returning -1, since the three columns are read
     * without checking they exist.
     */
    @SuppressLint("Range")
    fun getAllPlaylists(): ArrayList<Playlist> {
        val storeFavorite = ArrayList<Playlist>()
        database = sqliteHelper.readableDatabase
        var cursor: Cursor? = null
        try {
            // ORDER BY ID returns rows in counter order, and an empty table gives an empty list.
            cursor = database.rawQuery("SELECT * FROM FAVORITE_TABLE ORDER BY ID ASC", null)
            var idFavorite: String
            var nameFavorite: String
            if (cursor != null) {
                if (cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        nameFavorite = cursor.getString(cursor.getColumnIndex("FAVORITE_NAME"))
                        idFavorite = cursor.getString(cursor.getColumnIndex("FAVORITE_ID"))
                        val id = cursor.getInt(cursor.getColumnIndex("ID"))
                        val playlist = if (nameFavorite == "DEFAULT_FAVORITE") {
                            Playlist(
                                id = id,
                                favoriteId = idFavorite,
                                name = nameFavorite,
                                imageResId = R.drawable.ic_heart
                            )
                        } else {
                            Playlist(
                                id = id,
                                favoriteId = idFavorite,
                                name = nameFavorite,
                                imageResId = AppConstants.randomThumbnail
                            )
                        }
                        storeFavorite.add(playlist)
                    }
                }
                cursor.close()
                // Closes the helper's database, yet the database field still refers to it
                // afterwards.
                sqliteHelper.close()
            }
        } finally {
            // Closes the cursor when rawQuery succeeded but a column read threw before the close
            // above.
            cursor?.close()
        }
        return storeFavorite
    }

    @SuppressLint("Range")
    fun getUserPlaylists(): ArrayList<Playlist> {
        val storeFavorite = ArrayList<Playlist>()
        database = sqliteHelper.readableDatabase
        var cursor: Cursor? = null
        try {
            cursor = database.rawQuery("SELECT * FROM FAVORITE_TABLE ORDER BY ID ASC", null)
            var idFavorite: String
            var nameFavorite: String
            if (cursor != null) {
                if (cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        nameFavorite = cursor.getString(cursor.getColumnIndex("FAVORITE_NAME"))
                        idFavorite = cursor.getString(cursor.getColumnIndex("FAVORITE_ID"))
                        val id = cursor.getInt(cursor.getColumnIndex("ID"))
                        // Rows DEFAULT_FAVORITE, TABLE_MOST_PLAYING and "Road trip" give two
                        // playlists: the heart one, then "Road trip" with a thumbnail.
                        when (nameFavorite) {
                            "DEFAULT_FAVORITE" -> {
                                val playlist1 = Playlist(
                                    id = id,
                                    favoriteId = idFavorite,
                                    name = nameFavorite,
                                    imageResId = R.drawable.ic_heart
                                )
                                storeFavorite.add(playlist1)
                            }
                            "TABLE_LAST_PLAYING", "TABLE_MOST_PLAYING", "TABLE_RECENT_ADDED" -> {

                            }
                            else -> {
                                val playlist = Playlist(
                                    id = id,
                                    favoriteId = idFavorite,
                                    name = nameFavorite,
                                    imageResId = AppConstants.randomThumbnail
                                )

                                storeFavorite.add(playlist)
                            }
                        }
                    }
                }
                cursor.close()
                // Same helper close as getAllPlaylists, so a later insert must open a new writable
                // handle.
                sqliteHelper.close()
            }
        } finally {
            cursor?.close()
        }

        return storeFavorite
    }
}
