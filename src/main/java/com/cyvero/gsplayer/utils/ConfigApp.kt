/*
 * Derives a player type number from a JSON configuration string kept in private shared preferences
 * and from the version code recorded there at install. youtubePlayerType reads the installed code
 * once, then calls getConfigInt for each range bound, and every such call re-reads the preference
 * and re-parses the whole JSON.
 */
package com.cyvero.gsplayer.utils

import android.content.Context
import android.util.Log
import com.cyvero.gsplayer.base.BaseApplication
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads app configuration values stored in shared preferences.
 *
 */
object ConfigApp {

    val configApp: String?
        get() {
            val preferences: android.content.SharedPreferences = BaseApplication.instance!!.getSharedPreferences("kotlincodes", Context.MODE_PRIVATE)
            return preferences.getString("CONFIG_APP", null)
        }

    val installedVersionCode: Int
        get() {
            val preferences: android.content.SharedPreferences = BaseApplication.instance!!.getSharedPreferences("kotlincodes", Context.MODE_PRIVATE)
            return preferences.getInt("version_code_when_install ", 0)
        }

    val youtubePlayerType: Int
        get() {
            val versionCode = installedVersionCode
            // Ranges are checked from 4 down to 2 with inclusive bounds, and the first match wins.
            // With no config stored every bound is 0, so version code 0 gives 4 and any positive
            // code falls through to 1.
            if (versionCode >= getConfigInt("youtube_type_4_min_version_code") && versionCode <= getConfigInt("youtube_type_4_max_version_code")) {
                return 4;
            } else if (versionCode >= getConfigInt("youtube_type_3_min_version_code") && versionCode <= getConfigInt("youtube_type_3_max_version_code")) {
                return 3;
            } else if (versionCode >= getConfigInt("youtube_type_2_min_version_code") && versionCode <= getConfigInt("youtube_type_2_max_version_code")) {
                return 2;
            } else return 1;
        }

    fun getConfigInt(key: String): Int {
        val strConfigApp = configApp
        // An absent or empty string, invalid JSON, or a missing or non-integer key all yield 0.
        val x = if (strConfigApp != null && strConfigApp.length > 0) {
            try {
                JSONObject(strConfigApp).getInt(key)
            } catch (e: JSONException) {
                e.printStackTrace()
                0
            }
        } else 0
        Log.e(key, x.toString())
        return x;
    }
}
