/*
 * Sets up process-wide state when the app starts. It publishes itself as instance, opens the
 * equalizer and favorite databases through a helper and DAO each, and seeds the built-in favorite
 * tables and equalizer presets. It then starts the ads SDK, installs an OkHttp-backed downloader
 * for the NewPipe extractor and configures Toasty. It also observes the whole process lifecycle,
 * keeping isForeground current and, on going to the background, starting YoutubePlayerService with
 * the ACTION_SHOW_WINDOW_MANAGER action.
 */
package com.cyvero.gsplayer.base

import android.app.Application
import android.content.Intent
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.MobileAds
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.base.pipe.DownloaderImpl
import com.cyvero.gsplayer.db.equalizer.EqualizerDaoDB
import com.cyvero.gsplayer.db.equalizer.EqualizerHelperDB
import com.cyvero.gsplayer.db.playlist_music.FavoriteDaoDB
import com.cyvero.gsplayer.db.playlist_music.FavoriteSqliteHelperDB
import com.cyvero.gsplayer.model.CustomPreset
import com.cyvero.gsplayer.service.YoutubePlayerService
import es.dmoral.toasty.Toasty
import okhttp3.OkHttpClient
import org.schabi.newpipe.extractor.NewPipe
import org.schabi.newpipe.extractor.localization.Localization

class BaseApplication : Application(), LifecycleObserver {

    lateinit var equalizerHelper: EqualizerHelperDB
    lateinit var equalizerDao: EqualizerDaoDB

    lateinit var favoriteHelper: FavoriteSqliteHelperDB
    lateinit var favoriteDao: FavoriteDaoDB

    var isForeground = false

    var isAdsInitialized: Boolean = false

    companion object {
        /**
         * This is null until onCreate runs, then holds the Application object for code that has no
         * Context.
         */
        var instance: BaseApplication? = null
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so anything later in onCreate, or code it triggers, can already read instance.
        instance = this

        // ProcessLifecycleOwner reports ON_START when the first activity starts and ON_STOP after
        // the last one stops. The two handlers below therefore track the app as a whole, not one
        // screen.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        equalizerHelper = EqualizerHelperDB(this)
        // Each DAO is built over its helper, so the helper must exist first; both DAOs are used
        // just below to seed data.
        equalizerDao = EqualizerDaoDB(equalizerHelper)

        favoriteHelper = FavoriteSqliteHelperDB(this)
        favoriteDao = FavoriteDaoDB(this, favoriteHelper)

        // These four names are passed on every launch, so insertFavorite must accept names it has already seen.
        favoriteDao.insertFavorite("DEFAULT_FAVORITE")
        favoriteDao.insertFavorite("TABLE_RECENT_ADDED")
        favoriteDao.insertFavorite("TABLE_LAST_PLAYING")
        favoriteDao.insertFavorite("TABLE_MOST_PLAYING")

        // Each preset is a name plus five band values, e.g. rock is 500, 300, -100, 300, 500. They
        // are passed to insertPreset on every launch.
        val default = CustomPreset(getString(R.string.ef_normal), 300, 0, 0, 0, 300)
        equalizerDao.insertPreset(default)

        val classical = CustomPreset(getString(R.string.ef_classical), 500, 300, -200, 400, 400)
        equalizerDao.insertPreset(classical)

        val dance = CustomPreset(getString(R.string.ef_dance), 600, 0, 200, -200, 100)
        equalizerDao.insertPreset(dance)

        val flat = CustomPreset(getString(R.string.ef_flat), 0, 0, 0, 0, 0)
        equalizerDao.insertPreset(flat)

        val folk = CustomPreset(getString(R.string.ef_folk), 200, 0, 0, 200, -100)
        equalizerDao.insertPreset(folk)

        val heavyMetal = CustomPreset(getString(R.string.ef_heavy_metal), 400, 100, 900, 300, 0)
        equalizerDao.insertPreset(heavyMetal)

        val hiphop = CustomPreset(getString(R.string.ef_hiphop), 500, 300, 0, 100, 300)
        equalizerDao.insertPreset(hiphop)

        val jazz = CustomPreset(getString(R.string.ef_jazz), 400, 200, -200, 200, 500)
        equalizerDao.insertPreset(jazz)

        val pop = CustomPreset(getString(R.string.ef_pop), -100, 200, 500, 100, -200)
        equalizerDao.insertPreset(pop)

        val rock = CustomPreset(getString(R.string.ef_rock), 500, 300, -100, 300, 500)
        equalizerDao.insertPreset(rock)

        // Unlike the other presets, this name is a literal rather than a string resource, so it is
        // not localized.
        val custom = CustomPreset("Custom", 0, 0, 0, 0, 0)
        equalizerDao.insertPreset(custom)

        // Ads are muted once the SDK has finished initializing
        MobileAds.initialize(this) { MobileAds.setAppMuted(true) }

        val downloader = DownloaderImpl(OkHttpClient.Builder())
        // The shared instance is assigned before NewPipe.init so both refer to the same
        // downloader.
        DownloaderImpl.instance = downloader
        NewPipe.init(downloader, Localization("Vi", "vi"))

        Toasty.Config.getInstance()
            .allowQueue(false)
            .apply()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        isForeground = true
        Log.e("LifecycleObserver", "App in foreground")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        isForeground = false
        Log.e("LifecycleObserver", "App in background")
        // Starting a service while the app is in the background can throw on newer Android
        // versions. The catch keeps any such failure from propagating out of the lifecycle
        // callback.
        try {
            val intent = Intent(this, YoutubePlayerService::class.java)
            intent.action = "ACTION_SHOW_WINDOW_MANAGER"
            startService(intent)
        } catch (_: Exception) {
        }
    }
}
