/*
 * Wraps the same private preference store that holds the app configuration, offering typed getters
 * and setters that each fall back to a fixed value when a key is absent. Writes go through
 * apply(), which updates the in-memory values at once and saves to disk asynchronously. Hidden
 * folder lists are stored as one string joined by the separator and split back into trimmed,
 * non-empty entries.
 */
package com.cyvero.gsplayer.utils

import android.content.Context
import android.content.SharedPreferences
import com.cyvero.gsplayer.base.BaseApplication

class PreferenceUtils {
    private val prefsName = "kotlincodes"

    /**
     * Entries are split on this exact string, so a folder value that contains it would be read
     * back as two entries.
     */
    private val separator = " ::: "

    /**
     * Resolved when the instance is constructed, so BaseApplication.instance must already be set
     * by then or the !! throws.
     */
    private val sharedPref: SharedPreferences =
        BaseApplication.instance!!.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    fun getBoolean(KEY_NAME: String): Boolean {
        return sharedPref.getBoolean(KEY_NAME, false)
    }

    fun getInt(KEY_NAME: String): Int {
        return sharedPref.getInt(KEY_NAME, 0)
    }

    fun getIntOrDefault(KEY_NAME: String, defaultValue: Int): Int {
        return sharedPref.getInt(KEY_NAME, defaultValue)
    }

    val playlistId: Int
        get() {
            return sharedPref.getInt("pref_id_playlist", 0)
        }

    fun getLong(KEY_NAME: String): Long {
        return sharedPref.getLong(KEY_NAME, 0)
    }

    fun getString(KEY_NAME: String): String? {
        return sharedPref.getString(KEY_NAME, null)
    }

    fun putInt(KEY_NAME: String, value: Int) {
        val editor = sharedPref.edit()
        editor.putInt(KEY_NAME, value)
        editor.apply()
    }

    fun putString(KEY_NAME: String, value: String) {
        val editor = sharedPref.edit()
        editor.putString(KEY_NAME, value)
        editor.apply()
    }

    fun putBoolean(KEY_NAME: String, value: Boolean) {
        val editor = sharedPref.edit()
        editor.putBoolean(KEY_NAME, value)
        editor.apply()
    }

    val fontSize: Float
        get() {
            return sharedPref.getFloat("PREF_FONT_SIZE", 1f)
        }

    val hiddenMusicFolders: ArrayList<String>
        get() {
            val files = ArrayList<String>()
            val ids = getString("PREF_HIDDEN_FOLDER_MUSIC_ID")
            if (ids != null && ids.length > 0) {
                // For example "/a ::: /b ::: " splits into "/a", "/b" and "", and the empty piece
                // is dropped by the length check below.
                val folders = ids.split(separator).toTypedArray()
                for (folder in folders) {
                    if (folder.trim().length > 0) {
                        files.add(folder.trim())
                    }
                }
            }
            return files
        }

    val hiddenVideoFolders: ArrayList<String>
        get() {
            val files = ArrayList<String>()
            val ids = getString("PREF_HIDDEN_FOLDER_VIDEO_ID")
            if (ids != null && ids.length > 0) {
                // Same parsing as the music list, applied to the video key.
                val folders = ids.split(separator).toTypedArray()
                for (folder in folders) {
                    if (folder.trim().length > 0) {
                        files.add(folder.trim())
                    }
                }
            }
            return files
        }

    fun setFontSize(value: Float) {
        val editor = sharedPref.edit()
        editor.putFloat("PREF_FONT_SIZE", value)
        editor.apply()
    }

    val videoRatio: Int
        get() {
            return sharedPref.getInt("PREF_RATIO_VIDEO", 0)
        }
}
