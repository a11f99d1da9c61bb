package com.cyvero.gsplayer.ui.activity.lock_screen

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import com.airbnb.lottie.LottieAnimationView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongDaoDB
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongSqLiteHelperDB
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.utils.PreferenceUtils
import de.hdodenhof.circleimageview.CircleImageView
import me.tankery.lib.circularseekbar.CircularSeekBar
import ui.lockscreen.menu.LookScreenMenuListener
import unnamed.LockScreenClickListener

/**
 * The player shown over the lock screen; MusicPlayerService opens it when the screen goes off
 * while music plays and the lock-screen setting is on. Its views are handed to the service, which
 * keeps title, time, progress ring, art, background, play icon and favourite state up to date
 * (refreshPlayerViews). The buttons go through unnamed/LockScreenClickListener; "more" opens a menu
 * (LookScreenMenuListener) whose item turns the lock screen off. Tapping "unlock" closes the screen.
 */
class LookScreenAct : BaseActivity() {
    private val viewCache = HashMap<Int, View>()
    lateinit var prefs: PreferenceUtils
    var playlistSongDao: PlaylistSongDaoDB? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
        setContentView(R.layout.activity_look_screen)
        prefs = PreferenceUtils()
        // The favourite button works on the playlist table named "DEFAULT_FAVORITE".
        playlistSongDao = PlaylistSongDaoDB(PlaylistSongSqLiteHelperDB(this, "DEFAULT_FAVORITE"))

        findViewCached<View>(R.id.btnNext).setOnClickListener(LockScreenClickListener(0, this))
        findViewCached<View>(R.id.btnPrev).setOnClickListener(LockScreenClickListener(1, this))
        findViewCached<View>(R.id.btnPlayPause).setOnClickListener(LockScreenClickListener(2, this))
        findViewCached<View>(R.id.btnMore).setOnClickListener(LockScreenClickListener(3, this))
        findViewCached<View>(R.id.btnShuffle).setOnClickListener(LockScreenClickListener(4, this))
        findViewCached<View>(R.id.btnFavorite).setOnClickListener(LockScreenClickListener(5, this))
        findViewCached<View>(R.id.tvUnlock).setOnClickListener { finish() }

        findViewCached<ImageButton>(R.id.btnShuffle).setImageResource(
            if (prefs.getBoolean("com.cyvero.gsplayer.shuffle_mode")) R.drawable.ic_shuffle_on_lock
            else R.drawable.ic_shuffle_off_lock
        )
    }

    override fun onMusicServiceConnected() {
        musicService?.let {
            it.titleTextView = findViewCached<TextView>(R.id.tvTitleLock)
            it.timeView = findViewCached<TextView>(R.id.tvTimeLock)
            it.lockScreenButton = findViewCached<ImageButton>(R.id.btnPlayPause)
            it.lockArtView = findViewCached<CircleImageView>(R.id.imgArtLock)
            it.backgroundView = findViewCached<ImageView>(R.id.imgBackgroundLock)
            it.circularSeekBar = findViewCached<CircularSeekBar>(R.id.seekBarLock)
            it.animationView = findViewCached<LottieAnimationView>(R.id.btnFavorite)
            it.refreshPlayerViews()
        }
    }

    override fun onDestroy() {
        // The service must not keep drawing into this closed screen.
        musicService?.let {
            if (it.titleTextView === viewCache[R.id.tvTitleLock]) {
                it.titleTextView = null
                it.timeView = null
                it.lockScreenButton = null
                it.lockArtView = null
                it.backgroundView = null
                it.circularSeekBar = null
                it.animationView = null
            }
        }
        super.onDestroy()
    }

    fun sendServiceAction(action: String) {
        sendMusicAction(action)
    }

    fun showMessage(message: String) {
        showToastText(message)
    }

    /** Looks up a view of this screen by id once and keeps it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        return viewCache.getOrPut(id) { findViewById<View>(id) } as T
    }

    companion object {
        @JvmStatic
        fun showLockScreenOptions(target: Any) {
            val act = target as LookScreenAct
            val popupMenu = PopupMenu(act, act.findViewCached<View>(R.id.btnMore))
            popupMenu.inflate(R.menu.menu_look_screen)
            popupMenu.setOnMenuItemClickListener(LookScreenMenuListener(act))
            popupMenu.show()
        }

        @JvmStatic
        fun onLookScreenMenuItemClick(act: LookScreenAct, item: MenuItem) {
            when (item.itemId) {
                R.id.mnTurnOffLockScreen -> {
                    ConfigApp.lockScreen = false
                    act.finish()
                }
            }
        }
    }
}
