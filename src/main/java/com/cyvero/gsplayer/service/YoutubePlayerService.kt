/*
 * Plays YouTube videos in an embedded IFrame player view and shows that view in a draggable
 * overlay window or hands it to bound activity and bottom-bar views, while keeping a foreground
 * media notification in step. playItem builds the player on first use, and its onReady callback
 * loads the video; later calls load the new id directly. In parallel an RxJava chain fetches
 * stream info from cache or network, which rebuilds currentVideo, fills relatedItems, writes a
 * recently-played row and refreshes every UI. Player state arrives through onStateChange and
 * drives loading indicators, play buttons, the notification and auto-advance. Intents, EventBus
 * Control events, overlay clicks and audio-focus changes all call togglePlayPause, playNext,
 * playPrevious or the stop path.
 */
package com.cyvero.gsplayer.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.util.Log
import android.util.TypedValue
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleObserver
import androidx.media.app.NotificationCompat.MediaStyle

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.Glide
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.base.BaseApplication
import com.cyvero.gsplayer.db.ytube.favorite.YoutubeFavoriteDao
import com.cyvero.gsplayer.db.ytube.favorite.YoutubeFavoriteSqLiteHelper
import com.cyvero.gsplayer.db.ytube.recently_play.YoutubeRecentlyPlayDao
import com.cyvero.gsplayer.db.ytube.recently_play.YoutubeRecentlyPlaySqLiteHelper
import com.cyvero.gsplayer.eventbus.Control
import com.cyvero.gsplayer.eventbus.LoveSongEvent
import com.cyvero.gsplayer.eventbus.RefreshYoutubeDatabase
import com.cyvero.gsplayer.eventbus.RefreshYoutubeNowPlayingData
import com.cyvero.gsplayer.eventbus.StopService
import com.cyvero.gsplayer.model.YoutubeItem
import com.cyvero.gsplayer.net.pipesearch.ExtractorHelper
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.activity.player.YoutubePlayerAct
import com.cyvero.gsplayer.utils.AppConstants
import com.cyvero.gsplayer.utils.AppUtils
import com.cyvero.gsplayer.utils.ContextUtils
import com.cyvero.gsplayer.widget.BottomPlayerViewYoutube
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.wang.avi.AVLoadingIndicatorView

import es.dmoral.toasty.Toasty

import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Random

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.stream.StreamInfo
import org.schabi.newpipe.extractor.stream.StreamInfoItem

/**
 * The service is itself the audio-focus, touch and click listener, so every overlay button and the
 * overlay drag gesture land in onClick and onTouch on this one instance.
 */
class YoutubePlayerService : BaseService(),
    AudioManager.OnAudioFocusChangeListener, LifecycleObserver, View.OnTouchListener, View.OnClickListener {
  private val channelName = "YoutubePlayerService"
  private val channelId = "com.cyvero.gsplayer.service.YoutubePlayerService"
  /**
   * The same id is used by startForeground, notify and cancel, so every call updates or removes
   * one notification.
   */
  private val notificationId = 565648
  private lateinit var notificationManager: NotificationManager
  /**
   * Stays null until the first ACTION_SET_DATA_VIDEO builds it. While it is null,
   * updateNotification does nothing, so state changes before that point post no notification.
   */
  private var notificationBuilder: NotificationCompat.Builder? = null
  /**
   * Hands bound clients this very instance, so they can assign the public view fields below and
   * call playItem and the other public methods directly.
   */
  private val binder: IBinder = YoutubeServiceBinder()
  lateinit var favoriteDao: YoutubeFavoriteDao

  /**
   * Set by playItem to the requested item, then replaced again by onStreamInfoLoaded with an item
   * built from the loaded stream info.
   */
  var currentVideo: YoutubeItem? = null
  /**
   * Cleared and refilled on every stream-info load, so it always holds the related videos of the
   * latest loaded video. playNext picks from it.
   */
  var relatedItems: ArrayList<YoutubeItem> = ArrayList()

  private var audioManager: AudioManager? = null
  private lateinit var broadcastControl: BroadcastYoutubeControl
  private lateinit var screenOnOffReceiver: ScreenActionReceiver
  /**
   * Set when focus is lost while playing. On AUDIOFOCUS_GAIN it decides whether playback resumes.
   */
  private var resumeAfterFocus = false

  /**
   * Non-null exactly while the overlay is attached: showFloatingWindow sets it and
   * removeFloatingWindow nulls it. togglePlayPause and zoomClick read non-null as "overlay is
   * showing".
   */
  private var windowManager: WindowManager? = null
  private var floatingView: View? = null
  private var windowParams: WindowManager.LayoutParams? = null
  private var floatingContainer: RelativeLayout? = null

  /**
   * Supplied through setBottomPlayerView. Every update of it is skipped while it is null.
   */
  var bottomPlayerView: BottomPlayerViewYoutube? = null
    private set

  /**
   * Created once in playItem and released in stopPlayback. youTubePlayer is assigned only in
   * onReady, so until the iframe is ready every youTubePlayer?. call does nothing.
   */
  var playerView: YouTubePlayerView? = null
  var youTubePlayer: YouTubePlayer? = null
  /**
   * Follows the player's state; PlaybackResumer, which the code used first, is internal in
   * android-youtube-player 11.1.0.
   */
  private var playbackResumer: YouTubePlayerTracker? = null

  /**
   * Assigned by bound UI code. The service writes into these views only when they are non-null.
   */
  var playButton: ImageButton? = null
  var favoriteButton: ImageButton? = null
  var titleText: TextView? = null
  var artistText: TextView? = null
  var seekBar: SeekBar? = null
  var positionText: TextView? = null
  var durationText: TextView? = null
  var loadingAnimation: LottieAnimationView? = null
  private var muteButton: ImageButton? = null

  private var closeButton: ImageButton? = null
  private var expandButton: ImageButton? = null
  private var seekForwardButton: ImageButton? = null
  private var seekBackButton: ImageButton? = null
  private var pauseButton: ImageButton? = null
  private var topContainer: FrameLayout? = null
  private var controlsContainer: ConstraintLayout? = null
  private var bottomContainer: ConstraintLayout? = null
  private var floatingRoot: ConstraintLayout? = null
  private var zoomButton: ImageView? = null
  /**
   * Mirrors the last mute or unMute call, because the player's mute state is not read back.
   */
  private var isMuted = false

  var loadingIndicator: AVLoadingIndicatorView? = null
  /**
   * The last state reported to onStateChange. isPlaying and updatePlayerUi derive from it. It
   * starts at UNKNOWN, so loading shows until the first report.
   */
  private var playerState: PlayerConstants.PlayerState = PlayerConstants.PlayerState.UNKNOWN
  /**
   * Whole seconds, truncated from the player's float reports. For example, 213.7 becomes 213.
   */
  private var durationSeconds = 0
  var positionSeconds = 0
  /**
   * The window position and the raw touch point captured at ACTION_DOWN. ACTION_MOVE adds the
   * finger's raw offset to the window position.
   */
  private var dragStartX = 0
  private var dragStartY = 0
  private var touchStartRawX = 0f
  private var touchStartRawY = 0f
  private lateinit var favoriteSqLiteHelper: YoutubeFavoriteSqLiteHelper
  private lateinit var recentlyPlaySqLiteHelper: YoutubeRecentlyPlaySqLiteHelper
  private lateinit var recentlyPlayDao: YoutubeRecentlyPlayDao
  /**
   * The no-argument Handler binds to the looper of the creating thread, which for a service is the
   * main thread, so hideControls runs there.
   */
  private var handler = Handler()
  /**
   * Kept so that each ACTION_UP can cancel the previous pending hide before scheduling a new one.
   * Only the last touch's 3 s timer fires.
   */
  private var hideControlsRunnable: Runnable? = null

  private lateinit var playerListener: YouTubePlayerListener

  private val seekStepSeconds = 10
  /**
   * Videos in play order, used by playPrevious. playItem appends only when the id differs from the
   * last entry.
   */
  private var playHistory: ArrayList<YoutubeItem?> = ArrayList()
  /**
   * Disposed before each new load, so a slower result for an earlier video cannot overwrite the
   * current one.
   */
  private var streamInfoDisposable: Disposable? = null

  /**
   * Written only by the shuffle branch of playNext.
   */
  var currentIndex: Int = 0
  /**
   * Becomes true when the first ACTION_SET_DATA_VIDEO sets up the notification, and false in
   * stopPlayback and onDestroy. It gates the overlay, the zoom button and the notification
   * teardown.
   */
  var isRunning: Boolean = false

  inner class YoutubeServiceBinder : Binder() {
    val service: YoutubePlayerService
      get() = this@YoutubePlayerService
  }

  /**
   * Registers with EventBus before anything else and creates the DAOs and both receivers.
   * onDestroy unregisters the same three registrations.
   */
  override fun onCreate() {
    EventBus.getDefault().register(this)
    ContextUtils.setup(this)
    audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
    favoriteSqLiteHelper = YoutubeFavoriteSqLiteHelper(this)
    favoriteDao = YoutubeFavoriteDao(favoriteSqLiteHelper)
    recentlyPlaySqLiteHelper = YoutubeRecentlyPlaySqLiteHelper(this)
    recentlyPlayDao = YoutubeRecentlyPlayDao(recentlyPlaySqLiteHelper)
    broadcastControl = BroadcastYoutubeControl()
    screenOnOffReceiver = ScreenActionReceiver(true)
    // These action strings must match those sent elsewhere, for example by the notification's
    // Close action and by onStartCommand.
    val filter = IntentFilter().apply {
      addAction("youtubeAction.NEXT")
      addAction("youtubeAction.STOP_SERVICE")
      addAction("youtubeAction.PRIVE")
      addAction("youtubeAction.TONGGLE_PLAY")
    }
    registerReceiver(broadcastControl, filter)
    val screenFilter = IntentFilter().apply {
      addAction(Intent.ACTION_SCREEN_ON)
      addAction(Intent.ACTION_SCREEN_OFF)
    }
    registerReceiver(screenOnOffReceiver, screenFilter)
    super.onCreate()
  }

  @SuppressLint("ClickableViewAccessibility", "InflateParams")
  private fun showFloatingWindow() {
    if (ConfigApp.getYoutubeVideoPlayerType() == 4) {
      if (windowManager == null) {
        floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null)
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        // Overlay windows use TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE below.
        // FLAG_NOT_FOCUSABLE lets key input pass to the app underneath.
        windowParams = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams(
          0,
          0,
          WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
          PixelFormat.TRANSLUCENT
        )
        else WindowManager.LayoutParams(
          0,
          0,
          WindowManager.LayoutParams.TYPE_PHONE,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
          PixelFormat.TRANSLUCENT
        )
        windowParams?.x = 0
        windowParams?.y = 0
        // A view can have only one parent, so playerView is detached from wherever it was, such as
        // an activity layout, before being added here. Otherwise addView would throw.
        if (playerView?.parent != null) {
          (playerView?.parent as ViewGroup).removeView(playerView)
        }
        floatingContainer = floatingView?.findViewById<RelativeLayout>(R.id.floatingContainer)
        floatingRoot = floatingView?.findViewById<ConstraintLayout>(R.id.root)
        zoomButton = floatingView?.findViewById(R.id.btnZoom)
        muteButton = floatingView?.findViewById<ImageButton>(R.id.muteButton)
        closeButton = floatingView?.findViewById<ImageButton>(R.id.closeButton)
        expandButton = floatingView?.findViewById<ImageButton>(R.id.expandButton)
        seekForwardButton = floatingView?.findViewById<ImageButton>(R.id.seekForwardButton)
        seekBackButton = floatingView?.findViewById<ImageButton>(R.id.seekBackButton)
        pauseButton = floatingView?.findViewById<ImageButton>(R.id.pauseButton)
        topContainer = floatingView?.findViewById<FrameLayout>(R.id.topContainer)
        controlsContainer = floatingView?.findViewById<ConstraintLayout>(R.id.controlsContainer)
        bottomContainer = floatingView?.findViewById<ConstraintLayout>(R.id.bottomContainer)
        pauseButton?.setOnClickListener(this)
        seekBackButton?.setOnClickListener(this)
        seekForwardButton?.setOnClickListener(this)
        expandButton?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
        muteButton?.setOnClickListener(this)
        zoomButton?.setOnClickListener(this)
        floatingRoot?.setOnTouchListener(this)
        val containerParams = RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
        )
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        floatingContainer?.addView(playerView, containerParams)
        // TOP|START makes x and y offsets from the top-left corner, which the drag arithmetic in
        // onTouch relies on.
        windowParams?.gravity = Gravity.TOP or Gravity.START
        windowManager?.addView(floatingView, windowParams)
        // Resumes playback only if the tracker does not already report PLAYING and audio focus is
        // granted.
        if (playbackResumer!!.state != PlayerConstants.PlayerState.PLAYING && requestAudioFocus()) {
          youTubePlayer?.play()
        }
        playerView?.setKeepScreenOn(true)
      } else if (isRunning) {
        // The window already exists, so it is made visible again and resized in place rather than
        // added a second time.
        floatingView?.setVisibility(View.VISIBLE)
        if (playerView?.parent != null) {
          (playerView?.parent as ViewGroup).removeView(playerView)
        }
        setControlsVisible(true)
        zoomButton?.setImageResource(R.drawable.ic_zoom_in)
        // The floating window starts at two thirds of the screen width
        val screenWidth = windowManager!!.getDefaultDisplay().getWidth() / 3 * 2
        // The width divides before it multiplies. For example, a 1080 px screen gives 1080 / 3 =
        // 360, times 2 = 720 px, which is the first step of the zoomClick cycle.
        windowParams = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams(
          screenWidth,
          WindowManager.LayoutParams.WRAP_CONTENT,
          WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
          PixelFormat.TRANSLUCENT
        )
        else WindowManager.LayoutParams(
          screenWidth,
          WindowManager.LayoutParams.WRAP_CONTENT,
          WindowManager.LayoutParams.TYPE_PHONE,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
          PixelFormat.TRANSLUCENT
        )
        windowParams?.x = 0
        windowParams?.y = 0
        val containerParams = RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
        )
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        floatingContainer?.addView(playerView, containerParams)
        windowParams?.gravity = Gravity.TOP or Gravity.START
        windowManager?.updateViewLayout(floatingView, windowParams)
        if (playbackResumer!!.state != PlayerConstants.PlayerState.PLAYING && requestAudioFocus()) {
          youTubePlayer?.play()
        }
      }
      playerView?.setKeepScreenOn(true)
    }
  }

  /**
   * Refreshes the bound activity views, and only when playButton and playerView are both set. It
   * hides the overlay, because the activity is then showing the player. BUFFERING, UNKNOWN and
   * UNSTARTED show the loading indicator, and every other state shows the play/pause icon.
   */
  fun updatePlayerUi() {
    if (playButton != null && playerView != null) {
      floatingView?.setVisibility(View.GONE)
      if (playerState === PlayerConstants.PlayerState.BUFFERING || playerState === PlayerConstants.PlayerState.UNKNOWN || playerState === PlayerConstants.PlayerState.UNSTARTED) setLoading(
        true
      )
      else {
        setLoading(false)
        updatePlayButtons(isPlaying)
      }
      titleText?.setText(currentVideo?.title)
      artistText?.setText(currentVideo?.artist)
      seekBar?.setProgress(positionSeconds)
      seekBar?.setMax(durationSeconds)
      // An Int times a Long gives a Long, so the millisecond value cannot overflow Int. For
      // example, 95 s becomes 95000 ms.
      positionText?.setText(AppUtils.formatDuration((positionSeconds * 1000.toLong())))
      durationText?.setText(AppUtils.formatDuration((durationSeconds * 1000.toLong())))
      // isFavorite runs a database query on each call, so every refresh reads the favorite table
      // again.
      val favoriteIcon = if (isFavorite) R.drawable.ic_favorite_on else R.drawable.ic_favorite
      favoriteButton?.setImageResource(favoriteIcon)
    }
  }

  /**
   * Fills the bottom bar with the current title and artist, or with the app name and a paused
   * state when nothing is loaded. It keeps the screen on only while playing.
   */
  private fun updateBottomPlayer() {
    if (bottomPlayerView != null) {
      floatingView?.setVisibility(View.GONE)
      bottomPlayerView?.setPlayerState(isPlaying)
      bottomPlayerView?.let { bottomPlayer ->
        val item = currentVideo
        val titleView = bottomPlayer.findViewById<TextView>(R.id.tv_title)
        val artistView = bottomPlayer.findViewById<TextView>(R.id.tvArtist)
        if (item != null) {
          titleView.setText(item.title)
          artistView.setText(item.artist)
          // Selecting the TextViews lets marquee scrolling run for views set to ellipsize as
          // marquee.
          titleView.setSelected(true)
          artistView.setSelected(true)
        } else {
          titleView.setText(bottomPlayer.getContext().getString(R.string.app_name))
          artistView.setText(bottomPlayer.getContext().getString(R.string.app_name))
          titleView.setSelected(true)
          artistView.setSelected(true)
          bottomPlayer.setPlayerState(false)
        }
      }
      bottomPlayerView?.setFavorite(isFavorite)
    }
    playerView?.setKeepScreenOn(isPlaying)
  }

  val isFavorite: Boolean
    get() {
      if (currentVideo == null) return false
      val dao = favoriteDao
      val item = currentVideo ?: return false
      val database = dao.dbHelper.readableDatabase
      dao.database = database
      val cursor = database.rawQuery(
        "SELECT * FROM YoutubeFavoriteDB WHERE YT_ID = ?",
        arrayOf(item.videoId.toString())
      )
      val found = cursor != null && cursor.count > 0
      cursor?.close()
      return found
    }

  override fun onBind(intent: Intent?): IBinder? {
    // Every client gets the same binder, and through it this service instance.
    return binder
  }

  @SuppressLint("RestrictedApi")
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    super.onStartCommand(intent, flags, startId)
    if (intent != null && intent.action != null) {
      val action = intent.action
      if (action == "ACTION_SET_DATA_VIDEO")
      {
        if (!isRunning) {
          isRunning = true
          notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
          // Notification channels exist only from API 26. IMPORTANCE_LOW keeps the ongoing
          // notification silent.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
              NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
            with(notificationChannel) {
              enableVibration(false)
              enableLights(true)
              setShowBadge(false)
              setLightColor(Color.GREEN)
              setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
            }
            notificationManager.createNotificationChannel(notificationChannel)
          }
          // The Close action broadcasts STOP_SERVICE, which the receiver registered in onCreate
          // listens for.
          val broadcastIntent =
            PendingIntent.getBroadcast(
              this,
              0,
              Intent("youtubeAction.STOP_SERVICE"),
              PendingIntent.FLAG_UPDATE_CURRENT
            )
          val ntfResultIntent = Intent(applicationContext, YoutubePlayerAct::class.java)
          ntfResultIntent.setAction("com.cyvero.gsplayer.action_openmain")
          ntfResultIntent.putExtra("com.cyvero.gsplayer.open_from_notifycation", true)
          ntfResultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
          // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0 for this
          // activity intent, so the new extras are used.
          val content =
            PendingIntent.getActivity(this, 0, ntfResultIntent, PendingIntent.FLAG_CANCEL_CURRENT)
          val title = if (currentVideo != null) "${currentVideo?.title}" else getString(R.string.txt_songs)
          val text = if (currentVideo != null) "${currentVideo?.artist}" else getString(R.string.tit_artist)
          notificationBuilder =
            NotificationCompat.Builder(applicationContext, channelName).apply {
              setSmallIcon(R.drawable.logo)
              setShowWhen(false)
              setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
              setContentTitle(title)
              setContentText(text)
              setChannelId(channelId)
              setOngoing(true)
              setSubText(getString(R.string.now_playing))
              setPriority(NotificationCompat.PRIORITY_LOW)
              setCategory(NotificationCompat.CATEGORY_SERVICE)
              setContentIntent(content)
              addAction(R.drawable.noti_close, "Close", broadcastIntent)
              val notificationStyle = MediaStyle()
              notificationStyle.setMediaSession(sessionToken)
              setStyle(notificationStyle)
            }
          // Fills in the title, text and thumbnail before startForeground posts the first build.
          updateNotification()
          startForeground(notificationId, notificationBuilder?.build())
        }
      } else if (action == "ACTION_SHOW_WINDOW_MANAGER") {
        // The overlay is shown only for an active, playing session. Otherwise the action is
        // ignored.
        if (isRunning && isPlaying) {
          showFloatingWindow()
        }
      } else if (action == "youtubeAction.STOP_SERVICE") {
        // Pauses first, then stops the service 500 ms later on the main thread.
        if (isPlaying) {
          togglePlayPause()
        }
        Handler().postDelayed({ YoutubePlayerService.stopPlayback(this)}, 500)
      } else if (action == "youtubeAction.TONGGLE_PLAY") {
        togglePlayPause()
      } else if (action == "youtubeAction.NEXT") {
        playNext()
      } else if (action == "youtubeAction.PRIVE") {
        playPrevious()
      }
    }
    return START_NOT_STICKY
  }

  /**
   * Clears the queue and history, releases the player, removes the overlay, hides the bottom bar,
   * and takes down the notification only if setup ran. It then tells EventBus subscribers and
   * stops itself.
   */
  private fun stopPlayback() {
    relatedItems.clear()
    playHistory.clear()
    if (playerView != null) {
      playerView?.release()
      playerView = null
      youTubePlayer = null
    }
    playerView?.setKeepScreenOn(false)
    removeFloatingWindow()
    bottomPlayerView?.setVisibility(View.GONE)

    if (isRunning) {
      // From API 29 it deletes the channel and leaves the foreground. From API 26 to 28 it only
      // deletes the channel. Below API 26 it only leaves the foreground. In each case the
      // notification is then cancelled by id. Channel deletion failures are swallowed.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        try {
          notificationManager.deleteNotificationChannel(channelId)
        } catch (e: Exception) {
        }
        stopForeground(true)
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
          notificationManager.deleteNotificationChannel(channelId)
        } catch (e: Exception) {
        }
      } else {
        stopForeground(true)
      }
      notificationManager.cancel(notificationId)
    }
    // Resetting this lets the next ACTION_SET_DATA_VIDEO rebuild the notification and foreground
    // state.
    isRunning = false

    EventBus.getDefault().post(StopService(2, true))
    stopSelf()
  }

  private fun removeFloatingWindow() {
    // playerView is detached first, so it outlives the overlay and can be added to another parent.
    // Nulling windowManager marks the overlay as gone for the methods that test it.
    if (windowManager != null) {
      // The resumer was told here that it may no longer reload the video. Nothing calls its
      // resume, and the state tracker that replaces it has no such flag.

      if (playerView?.parent != null) {
        (playerView?.parent as ViewGroup).removeView(playerView)
      }
      windowManager?.removeView(floatingView)
      windowManager = null
      floatingView = null
    }
  }

  /**
   * Stops the other two player services, shows loading and makes the item current. With a video
   * id, it creates the player on first use or loads the id into the existing one, and starts the
   * stream-info load. With or without an id, it then rebuilds the overlay, ensures notification
   * setup, brings up the player activity and records the item in playHistory.
   */
  fun playItem(item: YoutubeItem?) {
    startService(Intent(this@YoutubePlayerService, MusicPlayerService::class.java)
      .setAction("com.cyvero.gsplayer.action_stop"))
    startService(Intent(this@YoutubePlayerService, VideoPlayerService::class.java)
      .setAction("ACTION_STOP_SERVICE_VIDEO"))
    setLoading(true)
    currentVideo = item
    val videoId = item?.videoId
    if (videoId != null) {
      if (playerView == null) {
        playerView = YouTubePlayerView(getApplicationContext())
        // Automatic initialization is off because initialize is called explicitly below with
        // custom options.
        playerView!!.enableAutomaticInitialization = false
        // Background playback is enabled only for player type 4, the same type that uses the
        // overlay window.
        if (ConfigApp.getYoutubeVideoPlayerType() == 4) {
          playerView?.enableBackgroundPlayback(true)
        } else {
          playerView?.enableBackgroundPlayback(false)
        }
        // The tracker is registered as a listener in onReady. showFloatingWindow reads its state.
        playbackResumer = YouTubePlayerTracker()
        playerListener = object : YouTubePlayerListener{
          override fun onApiChange(youTubePlayer: YouTubePlayer) {

          }
          override fun onPlaybackQualityChange(youTubePlayer: YouTubePlayer, playbackQuality: PlayerConstants.PlaybackQuality) {

          }

          override fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: PlayerConstants.PlaybackRate) {

          }

          override fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float) {

          }

          override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {

          }

          // Stores the state, then maps it. UNKNOWN and BUFFERING show loading. UNSTARTED hides
          // it. PAUSED and PLAYING set the buttons. ENDED loops or advances. VIDEO_CUED starts
          // playback when focus is granted. The notification is refreshed after every state.
          override fun onStateChange(youTubePlayer: YouTubePlayer, playerState: PlayerConstants.PlayerState) {
            this@YoutubePlayerService.playerState = playerState
            when (playerState) {
              PlayerConstants.PlayerState.UNKNOWN,
              PlayerConstants.PlayerState.BUFFERING -> setLoading(true)
              PlayerConstants.PlayerState.UNSTARTED -> setLoading(false)
              PlayerConstants.PlayerState.PAUSED -> updatePlayButtons(false)
              // With loopModeYoutube 1, the video restarts from 0 s. With any other value,
              // playNext runs, and it only advances in shuffle mode or for mode 0.
              PlayerConstants.PlayerState.ENDED -> if (ConfigApp.loopModeYoutube == 1) {
                youTubePlayer.seekTo(0f)
                if (requestAudioFocus()) youTubePlayer.play()
              }
              else playNext()
              PlayerConstants.PlayerState.PLAYING -> {
                setLoading(false)
                updatePlayButtons(true)
              }
              PlayerConstants.PlayerState.VIDEO_CUED -> if (requestAudioFocus()) youTubePlayer.play()
              else -> {

              }
            }
            updateNotification()
          }

          override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
            Toasty.error(
              this@YoutubePlayerService,
              getString(R.string.error),
              Toast.LENGTH_SHORT
            ).show()
          }

          override fun onReady(youTubePlayer: YouTubePlayer) {
            bottomPlayerView?.setVisibility(View.VISIBLE)
            this@YoutubePlayerService.youTubePlayer = youTubePlayer
            // videoId here is the one captured by the playItem call that created the view. Later
            // calls load their ids through the else branch of playItem.
            this@YoutubePlayerService.youTubePlayer!!.loadVideo(videoId, 0f)
            this@YoutubePlayerService.youTubePlayer?.addListener(playbackResumer!!)
          }

          override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
            // Truncates to whole seconds and updates the seek bar only when activity views are
            // bound.
            this@YoutubePlayerService.durationSeconds = duration.toInt()
            if (this@YoutubePlayerService.seekBar != null) {
              this@YoutubePlayerService.seekBar?.setMax(this@YoutubePlayerService.durationSeconds)
              this@YoutubePlayerService.durationText?.setText(AppUtils.formatDuration((durationSeconds * 1000.toLong())))
            }
          }

          override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
            // Updates on every progress report. The seek buttons in onClick start from this value.
            this@YoutubePlayerService.positionSeconds = second.toInt()
            if (this@YoutubePlayerService.seekBar != null) {
              this@YoutubePlayerService.seekBar?.setProgress(this@YoutubePlayerService.positionSeconds)
              this@YoutubePlayerService.positionText?.setText(AppUtils.formatDuration((positionSeconds * 1000.toLong())))
            }
          }
        }

        // controls(0) hides the iframe's own controls, because custom_player_ui is inflated
        // instead. ccLoadPolicy(1) asks for captions to show by default.
        val options = IFramePlayerOptions.Builder()
          .controls(0)
          .rel(0)
          .ivLoadPolicy(0)
          .ccLoadPolicy(1)
          .build()

        playerView?.inflateCustomPlayerUi(R.layout.custom_player_ui)
        playerView?.initialize(playerListener, options)
      } else {
          // The player already exists, so the new id loads from 0 s without reinitializing.
          this@YoutubePlayerService.youTubePlayer?.loadVideo(videoId, 0f)
          playerView?.setKeepScreenOn(true)
      }
      // This same URL string is both the cache key and the address loaded from the network.
      val videoItem = "https://www.youtube.com/watch?v=$videoId"
      // Load the stream info from the cache first, falling back to the network
      ExtractorHelper.checkServiceId(0)
      val networkSource = Single.fromCallable { ExtractorHelper.loadStreamInfo(0, videoItem) }
      ExtractorHelper.checkServiceId(0)
      val cachedNetworkSource = networkSource.doOnSuccess { info -> ExtractorHelper.cacheInfo(info) }
      ExtractorHelper.checkServiceId(0)
      val cacheSource = Maybe.defer { ExtractorHelper.loadFromCache(0, videoItem, InfoItem.InfoType.STREAM) }
      streamInfoDisposable?.dispose()
      // concat subscribes to the network source only if the cache Maybe completes empty, and a
      // network success is written to the cache. toSingle fails when both are empty. Work runs on
      // the io scheduler, and results arrive on the main thread.
      streamInfoDisposable = Maybe.concat(cacheSource, cachedNetworkSource.toMaybe())
        .firstElement()
        .toSingle()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnEvent { info, error -> ignoreStreamInfoError(info as StreamInfo?, error) }
        .subscribe(
          { info -> onStreamInfoLoaded(this, info as StreamInfo) },
          { error ->
            onRelatedItemsError(this, error)
          }
        )
      // Shows the loading state now. onStreamInfoLoaded refreshes the same views again once the
      // info arrives.
      updatePlayerUi()
      updateBottomPlayer()
    }
    // Removing first guarantees that showFloatingWindow takes its create branch, adding a fresh
    // zero-sized window when the player type is 4.
    removeFloatingWindow()
    showFloatingWindow()
    // Sending this action to itself sets up the notification and foreground state only on the
    // first play, while isRunning is still false.
    startService(Intent(this@YoutubePlayerService, YoutubePlayerService::class.java)
      .setAction("ACTION_SET_DATA_VIDEO"))
    // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
    application.startActivity(Intent(this, YoutubePlayerAct::class.java)
      .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    // Ids are compared as strings, so a null id reads as "null". For example, [A, B] while
    // replaying B stays [A, B], and playing C gives [A, B, C].
    if (playHistory.size > 0) {
      if (playHistory.last()?.videoId.toString() != currentVideo?.videoId.toString())
        playHistory.add(currentVideo)
    } else playHistory.add(currentVideo)
  }

  /**
   * Needs a non-empty relatedItems, which is refilled for each loaded video. Shuffle picks a
   * random index in [0, size). Otherwise mode 0 plays the first related item, mode 1 replays the
   * current video, and any other mode returns without playing. An empty list shows a message
   * instead.
   */
  fun playNext() {
    if (relatedItems.isNotEmpty()) {
      if (ConfigApp.shuffleModeYoutube) {
        // For example, with 5 related items, nextInt(5) yields 0 to 4 inclusive.
        currentIndex = Random().nextInt(relatedItems.size)
        currentVideo = relatedItems.get(currentIndex)
      } else {
        when (ConfigApp.loopModeYoutube) {
          0 -> {
            setLoading(true)
            currentVideo = relatedItems.get(0)
          }
          // currentVideo is left unchanged, so playItem below replays the same video.
          1 -> {}
          else -> return
        }
      }
      if (currentVideo == null) return
      else playItem(currentVideo)
    } else showToast(getString(R.string.no_related_playlists))
  }

  fun playPrevious() {
    // Loading is shown before the history is checked.
    setLoading(true)
    // Drops the current entry and replays the new last one. [A, B, C] becomes [A, B] and plays B,
    // which playItem does not add again because it matches the last entry. With a single entry,
    // that entry is replayed and a message shown. An empty playHistory plays nothing.
    if (playHistory.size > 1) {
      playHistory.removeLast()
      currentVideo = playHistory.last()
    } else {
      currentVideo = playHistory.lastOrNull()
      showToast(getString(R.string.first_video))
    }
    if (currentVideo == null) return
    else playItem(currentVideo)
  }

  override fun onAudioFocusChange(focusChange: Int) {
    // A transient loss while playing sets the resume flag and falls through to a pause. A full
    // loss pauses, sets the flag and returns. A gain resumes only when the flag is set and
    // playback is stopped, and it clears the flag. Any other change, such as a duckable loss,
    // pauses if playing.
    when (focusChange) {
      AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> if (!isRunning || !isPlaying) return
      else resumeAfterFocus = true
      AudioManager.AUDIOFOCUS_LOSS -> {
        if (isRunning && isPlaying) {
          togglePlayPause()
          resumeAfterFocus = true
        }
        return
      }
      AudioManager.AUDIOFOCUS_GAIN -> if (!resumeAfterFocus || isPlaying) return
      else resumeAfterFocus = false
      else -> if (!isPlaying) return
    }
    togglePlayPause()
  }

  private fun togglePlayPause() {
    // Pausing is unconditional. Playing needs granted audio focus and either an attached overlay
    // or the app in the foreground, so a background play request without the overlay does nothing.
    // The notification is refreshed either way.
    val isPlaying = isPlaying
    if (isPlaying) {
      playerView?.setKeepScreenOn(false)
      youTubePlayer?.pause()
    } else if (requestAudioFocus()) {
      if (windowManager != null) {
        youTubePlayer?.play()
        playerView?.setKeepScreenOn(true)
      } else if (BaseApplication.instance?.isForeground == true){
        youTubePlayer?.play()
        playerView?.setKeepScreenOn(true)
      }
    }
    updateNotification()
  }

  @SuppressLint("RestrictedApi")
  private fun updateNotification() {
    if (notificationBuilder != null) {
      val title = if (currentVideo != null) "${currentVideo?.title}" else getString(R.string.txt_songs)
      var text = if (currentVideo != null) "${currentVideo?.artist}" else getString(R.string.tit_artist)
      notificationBuilder?.setContentTitle(title)
      notificationBuilder?.setContentText(text)
      // Assigned here as well, so notify has a manager even on paths that did not run the setup in
      // onStartCommand.
      notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      if (isPlaying) {
        notificationBuilder?.setOngoing(true)
        notificationManager.notify(notificationId, notificationBuilder?.build())
        startForeground(notificationId, notificationBuilder!!.build())
      } else {
        notificationBuilder?.setOngoing(false)
        stopForeground(false)
        notificationManager.notify(notificationId, notificationBuilder?.build())
      }

      Glide.with(this)
        .asBitmap()
        .load(currentVideo?.thumbnail)
        .into(object : CustomTarget<Bitmap>() {
          override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            notificationBuilder?.setLargeIcon(resource)
            notificationManager.notify(notificationId, notificationBuilder?.build())
          }

          override fun onLoadFailed(errorDrawable: Drawable?) {
            val placeholder =
              BitmapFactory.decodeResource(resources, AppConstants.randomThumbnail)
            notificationBuilder?.setLargeIcon(placeholder)
            notificationManager.notify(notificationId, notificationBuilder?.build())
          }

          // Nothing to release here, because the bitmap was already handed to the builder.
          override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
  }

  /**
   * Sets the play/pause icons in the activity and overlay, updates the bottom bar, then refreshes
   * the notification.
   */
  fun updatePlayButtons(isPlaying: Boolean) {
    if (isPlaying) {
      playButton?.setImageResource(R.drawable.ic_pause_big)
      pauseButton?.setImageResource(R.drawable.ic_pause_video)
    } else {
      playButton?.setImageResource(R.drawable.ic_play_big)
      pauseButton?.setImageResource(R.drawable.ic_play_video)
    }
    bottomPlayerView?.setPlayerState(isPlaying)
    updateNotification()
  }

  /**
   * Called by the UI when a bottom bar appears. It fills the bar immediately and hides the
   * overlay, since the bar now controls playback.
   */
  fun setBottomPlayerView(playerView: BottomPlayerViewYoutube) {
    bottomPlayerView = playerView
    updateBottomPlayer()
    floatingView?.setVisibility(View.GONE)
    this@YoutubePlayerService.playerView?.setKeepScreenOn(isPlaying)
  }

  /**
   * Only PLAYING counts as playing. During BUFFERING this is false, so a toggle then tries to play
   * rather than pause.
   */
  val isPlaying: Boolean
    get() = playerState === PlayerConstants.PlayerState.PLAYING

  /**
   * A sticky subscription, so the last posted LoveSongEvent is also delivered on registration. The
   * handler does nothing with it.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  fun onLoveSong(item : LoveSongEvent){
  }

  companion object {
    /**
     * Rebuilds currentVideo from the stream info, with duration converted from seconds to
     * milliseconds (215 s becomes 215000). It replaces any existing row for this id with one
     * stamped with the current time, so each video keeps a single, latest entry. It then rebuilds
     * relatedItems and refreshes the bottom bar, activity and notification.
     */
    private fun onStreamInfoLoaded(service: YoutubePlayerService, info: StreamInfo?) {
      service.relatedItems.clear()
      val relatedLoadItem = info?.relatedItems
      val item = YoutubeItem(
          null,
          info?.id,
          info?.url,
          info?.name,
          info?.duration?.times(1000),
          info?.thumbnailUrl,
          info?.uploaderName
      )
      // Only when nothing was current is the item added to history here. Normally playItem has
      // already recorded it.
      if (service.currentVideo == null) service.playHistory.add(item)
      service.currentVideo = item

      // Record the video as recently played, replacing an older entry
      val recentlyPlayDao = service.recentlyPlayDao
      val readableDatabase = recentlyPlayDao.dbHelper.readableDatabase
      recentlyPlayDao.database = readableDatabase
      val cursor = readableDatabase.rawQuery(
        "SELECT * FROM YoutubeFavoriteDB WHERE YT_ID = ?",
        arrayOf(item.videoId.toString())
      )
      if (cursor != null && cursor.count > 0) {
        val writableDatabase = recentlyPlayDao.dbHelper.writableDatabase
        recentlyPlayDao.database = writableDatabase
        writableDatabase.delete("YoutubeFavoriteDB", "YT_ID = ?", arrayOf(item.videoId.toString()))
      }
      cursor?.close()
      val database = recentlyPlayDao.dbHelper.writableDatabase
      recentlyPlayDao.database = database
      val values = ContentValues()
      values.put("YT_ID", item.videoId)
      values.put("YT_ARTIST", item.artist)
      values.put("YT_DURATION", item.duration)
      values.put("YT_THUMB", item.thumbnail)
      values.put("YT_TITLE", item.title)
      values.put("YT_URL", item.url)
      values.put("LAST_PLAYING", System.currentTimeMillis())
      database.insert("YoutubeFavoriteDB", null, values)
      EventBus.getDefault().post(RefreshYoutubeDatabase(false, true))

      // Related items are read only when the stream has at least one audio stream. Otherwise
      // relatedItems stays empty after the clear above, no refresh event is posted, and playNext
      // shows its no-related message.
      val audioStreams = info?.audioStreams
      if (audioStreams != null && audioStreams.isNotEmpty()) {
        for (index in relatedLoadItem!!.indices) {
          if (relatedLoadItem[index] is StreamInfoItem) {
            val streamItem = relatedLoadItem[index] as StreamInfoItem
            val url = streamItem.url
            val videoId =
              url.replace("https://m.youtube.com/watch?v=", "")
                .replace("https://www.youtube.com/watch?v=", "")

            val relatedItem = YoutubeItem(
              null,
              videoId,
              url,
              streamItem.name,
              streamItem.duration * 1000,
              streamItem.thumbnailUrl,
              streamItem.uploaderName
            )
            service.relatedItems.add(relatedItem)
          } else {
            // Non-stream entries, such as playlists or channels, are logged and skipped.
            Log.e("Related", "not Streaminfo")
          }
        }
        EventBus.getDefault().post(RefreshYoutubeNowPlayingData(service.relatedItems))
      }
      service.updateBottomPlayer()
      service.updatePlayerUi()
      service.updateNotification()
    }

    private fun ignoreStreamInfoError(info: StreamInfo?, e: Throwable?) {}

    private fun onRelatedItemsError(service: YoutubePlayerService, e: Throwable?) {
      // Also reached when neither cache nor network produced an item, because toSingle then
      // signals an error.
      Log.e("Related", "stream info error", e)
      Toasty.error(service, service.getString(R.string.error), Toast.LENGTH_SHORT).show()
    }

    /**
     * The companion wrapper lets the delayed lambda in onStartCommand reach the private instance
     * method.
     */
    private fun stopPlayback(service: YoutubePlayerService?) {
      service?.stopPlayback()
    }

    /**
     * Slides out the top and bottom bars and fades out the controls. It runs 3 s after the last
     * touch ends.
     */
    private fun hideControls(service: YoutubePlayerService?) {
      service?.animateTopContainer(false)
      service?.animateBottomContainer(false)
      service?.animateControls(false)
    }
  }

  private fun requestAudioFocus(): Boolean {
    // Requests lasting focus on the music stream with this service as the listener, so later focus
    // changes reach onAudioFocusChange. Callers skip playing unless the request is granted.
    val request = audioManager!!.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    return request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouch(v: View?, event: MotionEvent?): Boolean {
    when (event?.action) {
      MotionEvent.ACTION_DOWN -> {
        if (topContainer?.getVisibility() == View.GONE) {
          animateTopContainer(true)
          animateBottomContainer(true)
          animateControls(true)
        }

        dragStartX = windowParams!!.x
        dragStartY = windowParams!!.y

        touchStartRawX = event!!.rawX
        touchStartRawY = event.rawY

        return true
      }
      MotionEvent.ACTION_UP -> {
        hideControlsRunnable?.let { handler.removeCallbacks(it) }
        hideControlsRunnable = Runnable { YoutubePlayerService.hideControls(this) }
        handler.postDelayed(hideControlsRunnable!!, 3000L)
        return true
      }
      MotionEvent.ACTION_MOVE -> {
        val screenSize: Display? = windowManager?.getDefaultDisplay()

        // A full-width window only moves vertically
        if (windowParams?.width != screenSize?.getWidth()) {
          windowParams?.x = (dragStartX + (event!!.rawX - touchStartRawX).toInt())
        }
        windowParams?.y = (dragStartY + (event!!.rawY - touchStartRawY).toInt())

        // Both are checked because the overlay may have been removed while the gesture was still
        // in progress.
        if (windowManager != null && floatingView != null) windowManager?.updateViewLayout(
          floatingView,
          windowParams
        )
        return true
      }
    }
    return false
  }

  override fun onClick(v: View?) {
    // Seek steps start from the last reported position. For example, 42 s moves to 52 s or 32 s.
    // Close routes through onStartCommand, so it gets the same pause-then-delayed-stop path.
    // Expand restores sound before opening the activity.
    when (v?.id) {
      R.id.pauseButton -> { togglePlayPause() }
      R.id.muteButton -> {
        if (youTubePlayer != null) {
          if (isMuted) {
            isMuted = false
            youTubePlayer?.unMute()
            muteButton?.setImageResource(R.drawable.ic_vol_unmute)
          } else {
            isMuted = true
            youTubePlayer?.mute()
            muteButton?.setImageResource(R.drawable.ic_vol_mute)
          }
        }
      }
      R.id.seekForwardButton -> {
        if (youTubePlayer != null) {
          positionSeconds += seekStepSeconds
          youTubePlayer?.seekTo((positionSeconds.toFloat()))
        }
      }
      R.id.seekBackButton -> {
        if (youTubePlayer != null) {
          positionSeconds -= seekStepSeconds
          youTubePlayer?.seekTo((positionSeconds.toFloat()))
        }
      }
      // Zoom is available only while a session is running.
      R.id.btnZoom -> {
        if (isRunning) {
          zoomClick()
        }
      }
      R.id.closeButton -> {
        startService(Intent(this, YoutubePlayerService::class.java)
          .setAction("youtubeAction.STOP_SERVICE"))
      }
      R.id.expandButton -> {
        if (isMuted) {
          isMuted = false;
          youTubePlayer?.unMute()
          muteButton?.setImageResource(R.drawable.ic_vol_unmute)
        }
        application.startActivity(Intent(this, YoutubePlayerAct::class.java)
          .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
      }
    }
  }

  private fun animateBottomContainer(show: Boolean) {
    // When showing, the container becomes visible as the animation starts. When hiding, it is
    // removed only once the animation ends. This keeps the slide visible in both directions.
    val anim =
      if (show) AnimationUtils.loadAnimation(this, R.anim.tsl_show_bottom) else AnimationUtils.loadAnimation(
        this,
        R.anim.tsl_hide_bottom
      )
    anim.setAnimationListener(object : Animation.AnimationListener {
      override fun onAnimationStart(animation: Animation?) {
        if (show) bottomContainer?.setVisibility(View.VISIBLE)
      }

      override fun onAnimationEnd(animation: Animation?) {
        if (!show) bottomContainer?.setVisibility(View.GONE)
      }

      override fun onAnimationRepeat(animation: Animation?) {}
    })
    bottomContainer?.startAnimation(anim)
  }

  /**
   * Fades the centre controls using the same start/end visibility scheme as the bottom container.
   */
  private fun animateControls(show: Boolean) {
    val anim = if (show)
      AnimationUtils.loadAnimation(this, R.anim.tsl_alpha_visible)
    else
      AnimationUtils.loadAnimation(this, R.anim.tsl_alpha_gone)
    anim.setAnimationListener(object : Animation.AnimationListener {
      override fun onAnimationStart(animation: Animation?) {
        if (show) controlsContainer?.setVisibility(View.VISIBLE)
      }

      override fun onAnimationEnd(animation: Animation?) {
        if (!show) controlsContainer?.setVisibility(View.GONE)
      }

      override fun onAnimationRepeat(animation: Animation?) {}
    })
    controlsContainer?.startAnimation(anim)
  }

  /**
   * Slides the top bar using the same start/end visibility scheme as the bottom container.
   */
  private fun animateTopContainer(show: Boolean) {
    val anim =
      if (show) AnimationUtils.loadAnimation(this, R.anim.tsl_show_top) else AnimationUtils.loadAnimation(
        this,
        R.anim.tsl_hide_top
      )
    anim.setAnimationListener(object : Animation.AnimationListener {
      override fun onAnimationStart(animation: Animation?) {
        if (show) topContainer?.setVisibility(View.VISIBLE)
      }

      override fun onAnimationEnd(animation: Animation?) {
        if (!show) topContainer?.setVisibility(View.GONE)
      }

      override fun onAnimationRepeat(animation: Animation?) {}
    })
    topContainer?.startAnimation(anim)
  }

  /**
   * The zoom button is not in this set, so it stays reachable at the smallest width, which hides
   * the others.
   */
  private fun setControlsVisible(visible: Boolean) {
    val visibility = if (visible) View.VISIBLE else View.GONE
    muteButton?.setVisibility(visibility)
    pauseButton?.setVisibility(visibility)
    seekBackButton?.setVisibility(visibility)
    seekForwardButton?.setVisibility(visibility)
    closeButton?.setVisibility(visibility)
    expandButton?.setVisibility(visibility)
  }

  /**
   * INVISIBLE rather than GONE keeps both views' layout space, so the layout does not shift while
   * loading toggles.
   */
  private fun setLoading(isLoading: Boolean) {
    if (isLoading) {
      loadingIndicator?.setVisibility(View.VISIBLE)
      playButton?.setVisibility(View.INVISIBLE)
    } else {
      loadingIndicator?.setVisibility(View.INVISIBLE)
      playButton?.setVisibility(View.VISIBLE)
    }
  }

  // Cycles the window width: 2/3 -> 3/4 -> full -> 106dp (controls hidden) -> 2/3
  private fun zoomClick() {
    // On a 1080 px screen the cycle is 720 → 810 (1080 / 4 * 3) → 1080 → 106 dp → 720. Any width
    // that matches none of these, including 106 dp in pixels, falls to 720.
    if (windowManager != null) {
      val screenSize: Display = windowManager!!.getDefaultDisplay()
      val width = windowParams?.width
      if (width == null || width != screenSize.getWidth() / 3 * 2) {
        if (width != null && width == screenSize.getWidth() / 4 * 3) {
          windowParams?.width = screenSize.getWidth()
          setControlsVisible(true)
          zoomButton?.setImageResource(R.drawable.ic_zoom_out)
        } else if (width == null || width != screenSize.getWidth()) {
          windowParams?.width = screenSize.getWidth() / 3 * 2
          setControlsVisible(true)
          zoomButton?.setImageResource(R.drawable.ic_zoom_in)
        } else {
          windowParams?.width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 106f, resources.displayMetrics
          ).toInt()
          setControlsVisible(false)
          zoomButton?.setImageResource(R.drawable.ic_zoom_in)
        }
      } else {
        windowParams?.width = screenSize.getWidth() / 4 * 3
        setControlsVisible(true)
        zoomButton?.setImageResource(R.drawable.ic_zoom_in)
      }
      // The position is written back unchanged, so only the width changes and the window keeps its
      // top-left corner.
      val y = windowParams?.y
      val x = windowParams?.x
      windowParams?.y = (y!!)
      windowParams?.x = (x!!)
      windowParams?.gravity = Gravity.TOP or Gravity.START
      windowManager?.updateViewLayout(floatingView, windowParams)
    }
  }

  override fun onDestroy() {
    // Undoes the onCreate registrations and gives up audio focus.
    super.onDestroy()
    isRunning = false
    unregisterReceiver(screenOnOffReceiver)
    unregisterReceiver(broadcastControl)
    audioManager?.abandonAudioFocus(this)
    EventBus.getDefault().unregister(this)
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  fun onMessageEvent(event: Control) {
    when (event.action) {
      "youtubeAction.NEXT" -> {
        playNext()
      }
      "youtubeAction.PRIVE" -> {
        playPrevious()
      }
      "youtubeAction.STOP_SERVICE" -> {
        // Routed through startService so the stop follows the same onStartCommand path as the
        // notification and overlay close controls.
        startService(Intent(this, YoutubePlayerService::class.java)
          .setAction("youtubeAction.STOP_SERVICE"))
      }
      "youtubeAction.TONGGLE_PLAY" -> {
        togglePlayPause()
      }
      "youtubeAction.SCREEN_ON" -> {
        if (isRunning) {
          Toasty.warning(this, getString(R.string.not_allow_play_in_background), Toast.LENGTH_LONG).show()
        }
      }
      "youtubeAction.SCREEN_OFF" -> {
        if (isPlaying) {
          togglePlayPause()
        }
      }
    }
  }
}
