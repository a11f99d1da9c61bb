/*
 * Runs the full-screen video screen around a player held by `videoService`. The screen's own views
 * attach to that player only while it is not floating. `onCreate` prepares the window, reads the
 * launch flags, shows the tutorial once, opens the favorites DAO and makes this activity the
 * controller's listener. When the service connects, this screen gives the service its
 * `PlayerView`, controller and countdown clock, then syncs the play and favorite icons. Controller
 * taps become `sendVideoAction` strings or direct calls on the service. Sticky EventBus events
 * update the play state or close the screen, and the fullscreen button leaves either by rotating
 * or by handing playback to a floating window.
 */
package com.cyvero.gsplayer.ui.activity.player

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.base.ShowDialogNeedMaskAction
import com.cyvero.gsplayer.db.playlist_video.FavoriteVideoDaoDB
import com.cyvero.gsplayer.db.playlist_video.FavoriteVideoSqLiteHelperDB
import com.cyvero.gsplayer.eventbus.ChangeStatusPlayVideo
import com.cyvero.gsplayer.eventbus.StopService
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.activity.main.MainAct
import com.cyvero.gsplayer.ui.bottomsheet.BTSNowPlayingVideo
import com.cyvero.gsplayer.ui.bottomsheet.BTSVideoPlayerOption
import com.cyvero.gsplayer.widget.CustomPlayerController
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoPlayerAct : BaseActivity(), CustomPlayerController.OnClickPlayerControlListener {
    /**
     * Both are `lateinit` and assigned in `onCreate`, so `onConfigurationChanged`,
     * `onMusicServiceConnected` and `onFavoriteClick` rely on `onCreate` having run first.
     */
    lateinit var favoriteVideoDbHelper: FavoriteVideoSqLiteHelperDB
    lateinit var favoriteVideoDao: FavoriteVideoDaoDB

    /**
     * Set once from intent extras. A missing extra leaves the value false. Both flags make back
     * navigation relaunch `MainAct`, and the notification flag also removes the floating window
     * when the service connects.
     */
    private var openFromNotification = false
    private var openFromPopup = false

    /**
     * Marks the tutorial as seen and hides its overlay. It is called from the Got it button.
     */
    private fun hideTutorial(activity: VideoPlayerAct, v: View) {
        ConfigApp.showTutorialPlayVideo = true
        activity.findViewById<View>(R.id.viewTutorial).visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `FLAG_LAYOUT_NO_LIMITS` lets the window extend past the normal screen bounds behind the
        // system bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        // Cho phép nội dung tràn vào vùng camera hole (API 28+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        setContentView(R.layout.activity_video_player)
        openFromNotification = intent.getBooleanExtra("com.cyvero.gsplayer.open_from_notifycation", false)
        openFromPopup = intent.getBooleanExtra("com.cyvero.gsplayer.OPEN_FROM_POPUP", false)
        // Check show tutorial
        if (!ConfigApp.showTutorialPlayVideo) {
            findViewById<View>(R.id.viewTutorial).visibility = View.VISIBLE
            ConfigApp.showTutorialPlayVideo = true
        }
        favoriteVideoDbHelper = FavoriteVideoSqLiteHelperDB(this)
        favoriteVideoDao = FavoriteVideoDaoDB(favoriteVideoDbHelper)
        findViewById<TextView>(R.id.btnGotIt).setOnClickListener {
            hideTutorial(this, it)
        }
        val controller = findViewById<CustomPlayerController>(R.id.controller)
        // Routing controller callbacks to this activity connects every `on...` override below to
        // the player buttons.
        controller.listener = this
        controller.activity = this
    }

    override fun onServicesBound() {
    }

    override fun onVideoServiceConnected() {
    }

    override fun onServicesUnbound() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // After a configuration change, the player UI is refreshed and the favorite icon is
        // recomputed from the database for the current video.
        videoService?.refreshPlayerUi()

        val orientation = resources.configuration.orientation
        val controller = findViewById<CustomPlayerController>(R.id.controller)
        controller?.setFavorite(
            favoriteVideoDao.isFavoriteVideo(videoService?.currentVideo)
        )

        super.onConfigurationChanged(newConfig)
    }

    override fun onPause() {
        val playerView = findViewById<PlayerView?>(R.id.exoPlayerVideoAct)
        // The player is detached from this view while paused. `onResume` reattaches it.
        playerView?.player = null
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        // `null == false` is false, so nothing is attached when the service is not bound. Nothing
        // is attached either while the floating window holds the player.
        if (videoService?.isFloating == false) {
            findViewById<PlayerView?>(R.id.exoPlayerVideoAct)?.player = videoService?.player
        }
    }

    override fun onMusicServiceConnected() {
        // When launched from the notification, any floating window is removed first, so playback
        // can return to this screen.
        if (openFromNotification) {
            videoService?.removeFloatingWindow()
        }
        videoService?.apply {

            val playerView = findViewById<PlayerView>(R.id.exoPlayerVideoAct)
            val controller = findViewById<CustomPlayerController>(R.id.controller)
            // Only a non-floating service takes over this screen's controller and view. A floating
            // one keeps its own.
            if (!isFloating) {
                removeFloatingWindow()
                playerController = controller
                this.playerView = playerView
                playerView.player = videoService?.player
            }
            this.playerView?.let {
                // The screen stays awake only if playback was running at connect time.
                it.keepScreenOn = isPlaying()
            }
        }
        videoService?.refreshPlayerUi()


        val controller = findViewById<CustomPlayerController>(R.id.controller)
        // An unbound service counts as not playing, so the play icon is shown.
        controller.isPlaying = videoService?.isPlaying() ?: false
        if (controller.isPlaying) {
            controller.findViewById<ImageButton>(R.id.btnPlayPause)
                .setImageResource(R.drawable.ic_pause_video)
        } else {
            controller.findViewById<ImageButton>(R.id.btnPlayPause)
                .setImageResource(R.drawable.ic_play_video)
        }


        // Favorite Video
        findViewById<CustomPlayerController>(R.id.controller)?.setFavorite(
            favoriteVideoDao.isFavoriteVideo(videoService?.currentVideo)
        )
        // The service receives the controller's countdown clock, so its timer can update that
        // view.
        videoService?.setCountDownClock(findViewById<CustomPlayerController>(R.id.controller)?.countDownClock)
    }

    override fun onMusicServiceDisconnected() {
    }

    override fun onVideoServiceDisconnected() {
    }

    /**
     * As a sticky subscriber, this receives the last posted `ChangeStatusPlayVideo` when it
     * registers, so the controller starts in the current state.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onStatusPlayingChange(event: ChangeStatusPlayVideo) {
        val controller = findViewById<CustomPlayerController>(R.id.controller)
        controller.setPlayingState(event.isPlaying)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Ẩn thanh trạng thái & thanh điều hướng
            val decorView = window.decorView
            // These flags hide the status and navigation bars in immersive mode. They are
            // re-applied each time the window regains focus, for example after a bottom sheet
            // closes.
            val uiOptions =
                (View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = uiOptions
        }
    }

    override fun onStopPlayback() {
        videoService?.applyPlaybackSpeed()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun stopServiceMusic(event: StopService) {
        // Only type 0 is handled. It closes the screen through `onBackPressed`, then posts a
        // `StopService` of type 0 with `isStopService` false, which this handler ignores.
        if (event.isStopService) {
            when (event.type) {
                0 -> {
                    onBackPressed()
                    EventBus.getDefault().post(StopService(0, false))
                }
            }
        }
    }

    override fun onPlayStateToggled(isPlaying: Boolean) {
        // The same toggle action is sent as in `onTogglePlay`, and the `isPlaying` argument does
        // not change what is sent.
        sendVideoAction("com.cyvero.gsplayer.action_toggle_play_video")
    }

    override fun onFavoriteClick() {
        // Nothing happens when no video is current.
        val video = videoService?.currentVideo ?: return
        if (favoriteVideoDao.isFavoriteVideo(video)) {
            showToastResource(R.string.remove_video_from_favorite)
            favoriteVideoDao.removeFavoriteVideo(video.id)
        } else {
            favoriteVideoDao.addFavoriteVideo(video)
            showToastResource(R.string.video_has_added_favorite)
        }

        // The icon is set from a fresh database lookup, so it shows the stored state after the add
        // or remove.
        findViewById<CustomPlayerController>(R.id.controller).setFavorite(
            favoriteVideoDao.isFavoriteVideo(
                video
            )
        )
    }

    override fun onNextVideo() {
        sendVideoAction("com.cyvero.gsplayer.action_next_video")
    }

    override fun onTogglePlay() {
        sendVideoAction("com.cyvero.gsplayer.action_toggle_play_video")
    }

    override fun onPreviousVideo() {
        sendVideoAction("com.cyvero.gsplayer.action_prive_video")
    }

    override fun onFullscreenClick() {

        // In landscape, the screen first rotates to portrait, then leaves through `exitPlayer`
        // after 1000 ms. In portrait, the same overlay-permission check runs immediately.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Handler().postDelayed({
                exitPlayer(this)
            }, 1000)
        } else if (needsOverlayPermission()) {
            // With no current video, the dialog receives null instead of an action.
            showDialogNeedMask(videoService?.currentVideo?.let { ShowDialogNeedMaskAction(this, it) })
        } else {
            videoService?.showFloatingWindow()
            finish()
        }
    }

    override fun onBackClick() {
        onBackPressed()
    }

    /**
     * Either asks for overlay permission through the dialog, or moves playback to the floating
     * window and closes this screen.
     */
    private fun exitPlayer(activity: VideoPlayerAct) {
        if (activity.needsOverlayPermission()) {
            activity.showDialogNeedMask(activity.videoService?.currentVideo?.let { ShowDialogNeedMaskAction(activity, it) })
        } else {
            activity.videoService?.showFloatingWindow()
            activity.finish()
        }
    }

    override fun onSeekTo(position: Long) {
        videoService?.player?.seekTo(position)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onBackPressed() {
        // Portrait is forced before closing. When opened from the popup or notification, `MainAct`
        // is started in a new task so that closing leads back to the main screen.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (openFromPopup || openFromNotification) {
            val intentToMainActivity = Intent(this, MainAct::class.java)
            intentToMainActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intentToMainActivity)
        }
        finish()
    }

    override fun showPlayerOptions() {
        // No bottom sheet is shown without a current video.
        BTSVideoPlayerOption(videoService?.currentVideo ?: return)
            .show(supportFragmentManager, "BTSVideoPlayerOption")
    }

    override fun onShowNowPlaying() {
        val bottomSheetNowPlaying = BTSNowPlayingVideo()
        bottomSheetNowPlaying.show(supportFragmentManager, "BottomSheetNowPlayingVideo")
    }

    override fun onRatioChanged(resizeMode: Int) {
        // The service's `playerView` is this screen's view only after `onMusicServiceConnected`
        // assigned it. While floating, the resize mode goes to whatever view the service holds.
        videoService?.playerView?.resizeMode = resizeMode
    }
}
