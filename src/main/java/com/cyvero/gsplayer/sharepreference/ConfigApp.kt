/*
 * Keeps the app's settings in one private SharedPreferences file, exposing each one as a property
 * backed by a preference delegate built on the shared instance. The remaining methods read those
 * stored values: getConfigInt parses the stored config JSON, the player-type choice compares the
 * stored version code against ranges from that config, and the hidden-folder helpers split a
 * joined path string back into a list. Hot searches are stored as a Gson JSON array, with the time
 * of the last write.
 */
package com.cyvero.gsplayer.sharepreference

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.base.BaseApplication
import com.lorvevex.thirtyday.workout.delegate.FloatDelegate
import com.lorvevex.thirtyday.workout.delegate.StringDelegate
import com.lorvevex.thirtyday.workout.delegate.booleanPreference
import com.lorvevex.thirtyday.workout.delegate.intPreference
import com.lorvevex.thirtyday.workout.delegate.longPreference
import com.lorvevex.thirtyday.workout.delegate.stringPreference
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar

object ConfigApp {
    /**
     * Joins hidden folder paths into one stored string, and the getHidden… methods split on it, so
     * a path containing this exact text would come back as two entries.
     */
    val separator = " ::: "

    private val prefsName = "kotlincodes"
    /**
     * Runs when ConfigApp is first accessed, so BaseApplication.instance must already be set by
     * then; otherwise the cast throws and the object fails to initialise.
     */
    private val sharedPreferences: SharedPreferences =
        (BaseApplication.instance as BaseApplication).getSharedPreferences(prefsName, Context.MODE_PRIVATE)


    /**
     * The string in each trailing lambda is passed to the delegate with the shared preferences, so
     * editing it makes the property stop reading the value saved under the old text.
     */
    var versionCodeInApp by intPreference(sharedPreferences, 13) {
        "version_code_when_install "
    }

    /**
     * Holds a JSON object as text; getConfigInt reads int fields from it, and
     * getYoutubeVideoPlayerType reads its version-range keys.
     */
    var config: String? by stringPreference(sharedPreferences, default = null) {
        "CONFIG_APP"
    }

    var listHotSearches: String? by stringPreference(sharedPreferences, default = null)

    /**
     * Written by setListHotSearches with the current epoch milliseconds each time the list is
     * saved.
     */
    var lastUpdateHotKey: Long by longPreference(sharedPreferences, default = 0)

    var hasHeadphone: Boolean by booleanPreference(sharedPreferences, false) {
        "PREF_HEADPHONE"
    }
    var endCall: Boolean by booleanPreference(sharedPreferences, false) {
        "PREF_END_CALL"
    }
    var lockScreen: Boolean by booleanPreference(sharedPreferences, false) {
        "PREF_LOCK_SCREEN"
    }

    var backgroundLockScreen: Int by intPreference(sharedPreferences, 0) {
        "BACKGROUND_LOCKSCREEN"
    }

    var equalizerStatus: Boolean by booleanPreference(sharedPreferences, false) {
        "com.cyvero.gsplayer.equalizer_status"
    }

    var presetNumber: Int by intPreference(sharedPreferences, 0) {
        "com.cyvero.gsplayer.preset_number"
    }

    var bassBossterStatus: Boolean by booleanPreference(sharedPreferences, false) {
        "com.cyvero.gsplayer.bassboster_status"
    }

    var virtualizerStatus: Boolean by booleanPreference(sharedPreferences, false) {
        "com.cyvero.gsplayer.virtualizer_status"
    }

    var bassBossterStrength: Int by intPreference(sharedPreferences, 0) {
        "com.cyvero.gsplayer.bassboster_strength"
    }

    var shuffleModeMusic: Boolean by booleanPreference(sharedPreferences, false) {
        "com.cyvero.gsplayer.shuffle_mode"
    }

    var environmentMode: Int by intPreference(sharedPreferences, 0) {
        "com.cyvero.gsplayer.environment_mode"
    }
    var environmentStatus: Boolean by booleanPreference(sharedPreferences, false) {
        "com.cyvero.gsplayer.environment_status"
    }

    var virtualizerStrength: Int by intPreference(sharedPreferences, 0) {
        "com.cyvero.gsplayer.virtualizer_strength"
    }

    var loopModeMusic: Int by intPreference(sharedPreferences, 0) {
        "com.cyvero.gsplayer.loop_mode"
    }

    var loopModeVideoOffline: Int by intPreference(sharedPreferences, 0) {
        "com.cyvero.gsplayer.LOOP_MODE_VIDEO_OFFLINE"
    }

    var loopModeYoutube: Int by intPreference(sharedPreferences, 0) {
        "LOOP_MODE_YOUTUBE"
    }

    var shuffleModeYoutube: Boolean by booleanPreference(sharedPreferences, false) {
        "SHUFFLE_MODE_YOUTUBE"
    }

    var formatTimeLockscreen: Int by intPreference(sharedPreferences, 0) {
        "FORMAT_TIME_LOCKSCREEN"
    }

    var prefTimeLatter30Min: Long by longPreference(sharedPreferences, 0) {
        "com.cyvero.gsplayer.time_30min"
    }

    var doNotShowRate: Boolean by booleanPreference(sharedPreferences, false) {
        "com.cyvero.gsplayer.dont_show_rate"
    }

    var showTutorialPlayVideo: Boolean by booleanPreference(sharedPreferences, false) {
        "PREF_SHOW_TUTORIAL_PLAY_VIDEO"
    }

    var languageCode: String by StringDelegate(sharedPreferences, {
        "PREF_LANGUAGE_CODE"
    }, "en")
    var countryCode: String by StringDelegate(sharedPreferences, {
        "PREF_COUNTRY_CODE"
    }, "en-US")

    /**
     * The sort and order defaults here are R.id resource IDs, so these ints hold ID values rather
     * than positions.
     */
    var albumSortBy: Int by intPreference(
        sharedPreferences,
        R.id.albums_date
    ) {
        "ALBUM_SORT_BY"
    }

    var albumOrderBy: Int by intPreference(
        sharedPreferences,
        R.id.radio_asc
    ) {
        "ALBUM_ORDER_BY"
    }

    var artistSortBy: Int by intPreference(
        sharedPreferences,
        R.id.artists_date
    ) {
        "ARTIST_SORT_BY"
    }

    var artistOrderBy: Int by intPreference(
        sharedPreferences,
        R.id.mnSortArtistAscending
    ) {
        "ARTIST_ORDER_BY"
    }

    var folderSortBy: Int by intPreference(
        sharedPreferences,
        R.id.menu_popup_sort_by_name
    ) {
        "FOLDER_SORT_BY"
    }

    var folderOrderBy: Int by intPreference(
        sharedPreferences,
        R.id.menu_popup_descending
    ) {
        "FOLDER_ORDER_BY"
    }

    var songSortBy: Int by intPreference(
        sharedPreferences,
        R.id.songs_name
    ) {
        "SONG_SORT_BY"
    }

    var songOrderBy: Int by intPreference(
        sharedPreferences,
        R.id.songs_ordrer_descending
    ) {
        "SONG_ORDER_BY"
    }

    var prefLastShowAds: Long by longPreference(sharedPreferences, 0) {
        "pref_last_show_ads"
    }

    var isGridAllVideoDisplay: Boolean by booleanPreference(sharedPreferences, true)

    var isGridFavoriteVideoDisplay: Boolean by booleanPreference(sharedPreferences, true)
    var skipDuration: Int by intPreference(sharedPreferences, 0) {
        "SKIP_DURATION"
    }

    var playbackSpeed: Float by FloatDelegate(sharedPreferences, {
            "PREF_SPEED_PLAY_VIDEO"
        }, 1.0f)

    var fontSize: Float by FloatDelegate(sharedPreferences, {
        "PREF_FONT_SIZE"
    }, 1.0f)

    var isShake: Boolean by booleanPreference(sharedPreferences, false) {
        "PREF_SHAKE"
    }

    var shakeCount: Int by intPreference(sharedPreferences, -1) {
        "PREF_SHAKE_COUNT"
    }

    var idPlayList: Int by intPreference(sharedPreferences, 0) {
        "pref_id_playlist"
    }

    var ratioVideo: Int by intPreference(sharedPreferences, 0) {
        "PREF_RATIO_VIDEO"
    }

    /**
     * Holds paths joined with separator, which getHiddenVideoFolders splits back into a list.
     */
    var strFolderHiddenVideoPath: String? by stringPreference(sharedPreferences, null) {
        "PREF_HIDDEN_FOLDER_VIDEO_ID"
    }

    var strFolderHiddenMusicPath: String? by stringPreference(sharedPreferences, null) {
        "PREF_HIDDEN_FOLDER_MUSIC_ID"
    }

    /**
     * Returns 0 when config is null or empty, is not valid JSON, lacks the key, or holds a value
     * that cannot be read as an int, because JSONException is caught and value keeps its initial
     * 0. A numeric string such as {"k":"7"} still gives 7, since JSONObject.getInt converts such
     * strings.
     */
    fun getConfigInt(key: String) : Int {
        val configJson = config
        var value = 0
        if (configJson != null && configJson.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(configJson)
                value = jsonObject.getInt(key)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // Logs every lookup at error level, including the fallback 0.
        Log.e(key, value.toString())
        return value
    }

    // Picks the player type whose configured version-code range contains the installed version, falling back to 1.
    fun getYoutubeVideoPlayerType() : Int {
        val versionCode = versionCodeInApp
        // Ranges are checked from type 4 down to type 2, so when ranges overlap the higher type
        // wins. A missing key reads as 0, so a range with absent keys becomes 0..0 and matches no
        // positive version code. Example: versionCode 13, no type 4 keys, and type 3 set to 10..20
        // gives 3. Each call to getConfigInt parses the JSON again, so one call can parse it up to
        // six times.
        return if (versionCode >= getConfigInt("youtube_type_4_min_version_code") && versionCode <= getConfigInt("youtube_type_4_max_version_code")) {
            4
        } else if (versionCode >= getConfigInt("youtube_type_3_min_version_code") && versionCode <= getConfigInt("youtube_type_3_max_version_code")) {
            3
        } else if (versionCode >= getConfigInt("youtube_type_2_min_version_code") && versionCode <= getConfigInt("youtube_type_2_max_version_code")) {
            2
        }
        else {
            1
        }
    }

    /**
     * Returns a new list on every call, and an empty one when nothing is stored. Each piece is
     * trimmed and blank pieces are dropped, so "/a ::: /b ::: " gives ["/a", "/b"].
     */
    fun getHiddenVideoFolders() : ArrayList<String> {
        val listHiddenPaths = ArrayList<String>()
        val hiddenPaths = strFolderHiddenVideoPath
        if (hiddenPaths != null) {
            if (hiddenPaths.isNotEmpty()) {
                for (path in hiddenPaths.split(separator)) {
                    if (path.trim().isNotEmpty()) {
                        listHiddenPaths.add(path.trim())
                    }
                }
            }
        }
        return listHiddenPaths
    }

    /**
     * Uses the same split, trim and blank-dropping steps as getHiddenVideoFolders, but reads
     * strFolderHiddenMusicPath.
     */
    fun getHiddenMusicFolders() : ArrayList<String> {
        val listHiddenPaths = ArrayList<String>()
        val hiddenPaths = strFolderHiddenMusicPath
        if (hiddenPaths != null) {
            if (hiddenPaths.isNotEmpty()) {
                for (path in hiddenPaths.split(separator)) {
                    if (path.trim().isNotEmpty()) {
                        listHiddenPaths.add(path.trim())
                    }
                }
            }
        }
        return listHiddenPaths
    }

    /**
     * Saves the list as a JSON array and records when it was saved in lastUpdateHotKey, so callers
     * can tell how old the stored list is.
     */
    fun setListHotSearches(listTag: ArrayList<String>) {
        lastUpdateHotKey = Calendar.getInstance().timeInMillis
        listHotSearches = Gson().toJson(listTag)
    }

    fun getListHotSearch() : ArrayList<String> {
        val jsonStr = listHotSearches
        val list: ArrayList<String> = try {
            // The anonymous TypeToken subclass keeps the generic ArrayList<String> type at
            // runtime, which Gson needs to build a list of strings.
            val itemType = object : TypeToken<ArrayList<String>>() {
            }.type
            // Malformed stored JSON throws here, and the catch turns it into an empty list rather
            // than failing the caller.
            Gson().fromJson(jsonStr, itemType)
        } catch (ex: Exception) {
            ArrayList()
        }
        return list
    }
}
