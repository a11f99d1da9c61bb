/*
 * Plays a list of local video files with ExoPlayer inside a service, and keeps a media-style
 * notification, an activity-hosted player view and an optional draggable overlay window in step
 * with the playback. setPlaylist stores the list and sends ACTION_SET_DATA_VIDEO to the service
 * itself, which builds the notification once per run. startPlayback then builds a fresh player for
 * currentIndex and refreshes every UI surface. Commands come in three ways: service intents in
 * onStartCommand, broadcasts from the notification buttons caught by the receiver registered in
 * onCreate, and sticky EventBus Control events. All of them map onto togglePlayback, playNext,
 * playPrevious and the stop branch. The state they share is playlist, currentIndex, player and
 * playerView, which is moved between the activity's view and the overlay.
 */
package com.cyvero.gsplayer.service

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.media.app.NotificationCompat.MediaStyle

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.db.playlist_video.FavoriteVideoDaoDB
import com.cyvero.gsplayer.db.playlist_video.FavoriteVideoSqLiteHelperDB
import com.cyvero.gsplayer.eventbus.ChangeStatusPlayVideo
import com.cyvero.gsplayer.eventbus.Control
import com.cyvero.gsplayer.eventbus.NowPlayingEvent
import com.cyvero.gsplayer.eventbus.StopService
import com.cyvero.gsplayer.model.VideoItem
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.activity.player.VideoPlayerAct
import com.cyvero.gsplayer.utils.AppUtils
import com.cyvero.gsplayer.utils.ContextUtils
import com.cyvero.gsplayer.widget.CustomPlayerController
import com.cyvero.gsplayer.widget.VideoPlayerView
import com.cyvero.gsplayer.widget.fliptimerviewlibrary.CountDownClock

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoPlayerService : BaseService(), AudioManager.OnAudioFocusChangeListener, Player.EventListener,
    View.OnClickListener, View.OnTouchListener {
    /**
     * Bound clients get the service instance itself through this binder and call its public
     * methods directly.
     */
    private val binder: IBinder = VideoServiceBinder()
    /**
     * The same id is used for notify, startForeground and cancel, so every update replaces the one
     * notification instead of adding another.
     */
    private val notificationId = 897
    /**
     * The channel id is used both to create the channel in setPlaylist and to delete it on stop,
     * so those two must stay equal.
     */
    private val channelId = "com.cyvero.gsplayer.service.VideoPlayerService"
    /**
     * The builder is created only in the ACTION_SET_DATA_VIDEO branch, and updateNotification does
     * nothing while it is null.
     */
    var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * A new player is built for every item in startPlayback and set to null by releasePlayer, and
     * isPlaying treats null as paused.
     */
    var player: SimpleExoPlayer? = null
    /**
     * This single PlayerView is moved between the activity's VideoPlayerView and the overlay's
     * container, and each move removes it from its old parent first.
     */
    var playerView: PlayerView? = null
    private var videoPlayerView: VideoPlayerView? = null
    var playerController: CustomPlayerController? = null
    /**
     * Holds a copy of the list given to setPlaylist; currentIndex points into it and is reset to 0
     * when the list is cleared on stop.
     */
    val playlist = ArrayList<VideoItem>()
    private var audioManager: AudioManager? = null
    /**
     * Set by showFloatingWindow and cleared by removeFloatingWindow; startPlayback reads it to
     * reopen the overlay, and setVideoPlayerView reads it to decide who owns the surface.
     */
    var isFloating = false
    private lateinit var broadcastControl: BroadcastVideoControl
    /**
     * Set only when a focus loss pauses playback, so a later focus gain resumes only playback that
     * the loss interrupted, not playback the user paused.
     */
    private var resumeOnFocusGain = false
    /**
     * Keeps STATE_ENDED from advancing more than once; it is cleared when a player reports
     * STATE_READY.
     */
    private var isPlaybackEnded = false
    private var windowManager: WindowManager? = null
    private var floatingView: View? = null
    private var floatingParams: WindowManager.LayoutParams? = null
    private var floatingLayout: RelativeLayout? = null
    private var controlsLayout: ConstraintLayout? = null
    private var closeButton: ImageButton? = null
    private var expandButton: ImageButton? = null
    private var playPauseButton: ImageButton? = null
    /**
     * The raw touch point and the window origin captured at ACTION_DOWN are the base from which
     * ACTION_MOVE computes the drag offset.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var initialX = 0
    private var initialY = 0
    private lateinit var favoriteVideoSqLiteHelper: FavoriteVideoSqLiteHelperDB
    private lateinit var favoriteVideoDao: FavoriteVideoDaoDB
    /**
     * Built in init because it refers to the service's own fields and methods.
     */
    private val progressUpdater: Runnable
    private val progressIntervalMs: Long = 1000
    /**
     * Non-null only while a sleep countdown is running; both the stop branch and onFinish reset it
     * to null.
     */
    private var sleepTimer: CountDownTimer? = null
    /**
     * Updated on every timer tick so that a clock view attached later through setCountDownClock
     * can start from the time left.
     */
    private var remainingMillis: Long = 0
    private var countDownClock: CountDownClock? = null
    var currentIndex: Int = 0
    /**
     * True from the first ACTION_SET_DATA_VIDEO until stop; it keeps the notification from being
     * built twice and makes focus-loss handling apply only to a running session.
     */
    var isRunning: Boolean = false
    /**
     * Exposes the outer service instance to anyone who binds.
     */
    inner class VideoServiceBinder : Binder() {
        val service: VideoPlayerService
            get() = this@VideoPlayerService
    }

    /**
     * Null for an empty playlist, otherwise the item at currentIndex; currentIndex is not checked
     * against the list size here.
     */
    val currentVideo: VideoItem?
        get() = if (playlist.size > 0) {
            playlist[currentIndex]
        } else {
            null
        }

    init {
        // Copies duration and position, in milliseconds truncated to Int, into the controller's
        // seek bar and labels, then reposts itself one second later. The chain continues only
        // while isPlaying is true and a controller exists, so after a pause it stops and has to be
        // started again by togglePlayback or refreshPlayerUi. Any exception also ends the chain
        // quietly.
        progressUpdater = object : Runnable {
            override fun run() {
                player?.let {
                    try {
                        if (isPlaying() && playerController != null) {
                            playerController?.findViewById<SeekBar>(R.id.seekBarVideo)?.let { seekBarVideo ->
                                seekBarVideo.max = it.duration.toInt()
                            }
                            playerController?.findViewById<TextView>(R.id.tvDuration)?.let { tvDuration ->
                                tvDuration.text = AppUtils.formatDuration(it.duration.toInt())
                            }
                            playerController?.findViewById<SeekBar>(R.id.seekBarVideo)?.let { seekBarVideo ->
                                seekBarVideo.progress = it.currentPosition.toInt()
                            }
                            playerController?.findViewById<TextView>(R.id.tvCurrentDuration)?.let { tvCurrentDuration ->
                                tvCurrentDuration.text = AppUtils.formatDuration(it.currentPosition.toInt())
                            }
                            // The next tick is posted on the seek bar's handler, and releasePlayer
                            // cancels it through that same view with removeCallbacks.
                            playerController?.findViewById<SeekBar>(R.id.seekBarVideo)?.postDelayed(this, progressIntervalMs)
                        }
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }

    /**
     * The activity hands in its VideoPlayerView here; the view is hidden when there is no player.
     * While floating, the surface stays in the overlay and the view only shows its thumbnail;
     * otherwise the service takes over the view's playerView as its own surface.
     */
    fun setVideoPlayerView(videoPlayer: VideoPlayerView?) {
        videoPlayerView = videoPlayer
        if (player != null) {
            playerView?.keepScreenOn = isPlaying()
            videoPlayerView?.visibility = View.VISIBLE
        } else {
            videoPlayer?.visibility = View.GONE
        }
        if (isFloating) {
            videoPlayerView?.setThumbVisible(true)
        } else {
            playerView = videoPlayerView?.playerView
            videoPlayerView?.setThumbVisible(false)
        }
    }
    /**
     * Pushes the current player state into the controller: seek range, duration text, an immediate
     * progress tick plus the next scheduled one, favorite flag from the database, title, sleep
     * clock and aspect mode. The player is attached to the surface even when no controller is set.
     */
    fun refreshPlayerUi() {
        player?.let { exoPlayer ->
            playerController?.let { controller ->
                controller.findViewById<SeekBar>(R.id.seekBarVideo)?.let { seekBar ->
                    seekBar.max = exoPlayer.duration.toInt()
                }
                controller.findViewById<TextView>(R.id.tvDuration)?.let { textView ->
                    textView.text = AppUtils.formatDuration(exoPlayer.duration.toInt())
                }
                progressUpdater.run()
                controller.findViewById<SeekBar>(R.id.seekBarVideo)?.postDelayed(progressUpdater, progressIntervalMs)
                controller.setFavorite(favoriteVideoDao.isFavoriteVideo(currentVideo))
                controller.setTitleVideo(currentVideo?.title)
                // Handing over the controller's clock lets a sleep timer that is already running
                // show its time left on the new view.
                setCountDownClock(controller.countDownClock)
                controller.refreshControls()
                playerView?.resizeMode = ConfigApp.ratioVideo
            }
        }
        playerView?.player = player
    }
    /**
     * Fills the activity view's title, artist and Glide thumbnail for the current video, or
     * app-name placeholders when the playlist is empty. It does nothing while there is no player
     * or no attached view.
     */
    fun updateVideoView() {
        if (player != null) {
            videoPlayerView?.let { view ->
                val video = currentVideo
                if (video != null) {
                    val textViewTitle = view.findViewById<TextView>(R.id.tv_title)
                    textViewTitle.text = video.title
                    val textViewArtist = view.findViewById<TextView>(R.id.tvArtist)
                    textViewArtist.text = video.artist
                    textViewTitle.isSelected = true
                    val activity = view.activity
                    // The thumbnail is loaded only while the hosting activity is neither destroyed
                    // nor finishing.
                    if (activity != null && !activity.isDestroyed) {
                        val activity1 = view.activity
                        if (activity1 != null && !activity1.isFinishing) {
                            val fileUri = Uri.fromFile(File(video.path))
                            val imageViewThumb = view.findViewById<ImageView>(R.id.defaultThumb)
                            // Glide is given the local file URI, so the thumbnail is decoded from
                            // the video file itself.
                            Glide.with(view.context).load(fileUri).into(imageViewThumb)
                        }
                    }
                } else {
                    val textViewTitle = view.findViewById<TextView>(R.id.tv_title)
                    textViewTitle.text = view.context.getString(R.string.app_name)
                    val textViewArtist = view.findViewById<TextView>(R.id.tvArtist)
                    textViewArtist.text = view.context.getString(R.string.app_name)
                    textViewTitle.isSelected = true
                    view.setPlayPauseIcon(false)
                }
                videoPlayerView?.setPlayPauseIcon(isPlaying())
                // Setting null and then the player again forces PlayerView to rebind to the
                // current player.
                playerView?.player = null
                playerView?.player = player
            }
        }
    }

    /**
     * Moves forward according to the loop mode. With 3 items at index 2, mode 999 goes to 0 and
     * restarts, mode 1 replays index 2, and mode 0 shows a toast. Any other mode value does
     * nothing.
     */
    fun playNext() {
        if (playlist.isEmpty()) {
            showToastResource(R.string.no_playlist_play)
            return
        }

        // Loop modes: 0 stops at the last video, 1 replays the current one, 999 wraps around
        val loopMode = ConfigApp.loopModeVideoOffline

        if (loopMode == 0) {
            if (currentIndex >= playlist.size - 1) {
                // At the end of the list the service is stopped only if playback is paused. When
                // this is reached from STATE_ENDED the player has just been paused, so the session
                // ends; a manual next press during playback only shows the toast.
                val wasPlaying = isPlaying()
                showToastResource(R.string.last_video)
                if (!wasPlaying) {
                    requestStopService()
                }
                return
            }
            currentIndex++
            startPlayback()
        } else if (loopMode == 1) {
            startPlayback()
        } else if (loopMode == 999) {
            if (currentIndex < playlist.size - 1) {
                currentIndex++
            } else {
                currentIndex = 0
            }
            startPlayback()
        }
    }


    /**
     * Mirrors playNext going backwards. With 3 items at index 0, mode 999 wraps to index 2, mode 1
     * replays, and mode 0 only shows a toast without stopping the service.
     */
    fun playPrevious() {
        if (playlist.isEmpty()) {
            showToastResource(R.string.no_playlist_play)
            return
        }
        val loopMode = ConfigApp.loopModeVideoOffline
        if (loopMode == 0) {
            if (currentIndex <= 0) {
                showToastResource(R.string.first_video)
                return
            }
            currentIndex--
            startPlayback()
        } else if (loopMode == 1) {
            startPlayback()
        } else if (loopMode == 999) {
            if (currentIndex > 0) {
                currentIndex--
            } else {
                currentIndex = playlist.size - 1
            }
            startPlayback()
        }
    }

    /**
     * Pauses and releases the player, detaches it from the surface, resets the seek bar and
     * cancels pending progress ticks. Setting player to null makes isPlaying false and stops the
     * updater at its next check.
     */
    private fun releasePlayer() {
        if (player != null) {
            player?.playWhenReady = false
            player?.release()
            playerView?.player = null
            playerController?.let {
                it.findViewById<SeekBar>(R.id.seekBarVideo)?.progress = 0
                it.findViewById<SeekBar>(R.id.seekBarVideo)?.max = 0
                it.findViewById<SeekBar>(R.id.seekBarVideo)?.removeCallbacks(progressUpdater)
            }
            player = null
        }
    }

    /**
     * Requires currentIndex to be a valid position in playlist; an empty list throws at the index
     * read. The order matters: the old player is released before the new one is built, and the UI
     * refresh and notification come last so they see the new player and item.
     */
    fun startPlayback() {
        releasePlayer()
        val nextPath = playlist[currentIndex].path
        player = SimpleExoPlayer.Builder(this).build()
        val dataSourceFactory = DefaultDataSourceFactory(this, "VideoPlayer")
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.fromFile(File(nextPath)))
        if (videoSource != null) {
            player!!.prepare(videoSource)
        }
        player?.addListener(this)
        // Each new video resets the aspect mode to 0 and tells the controller's listener, so a
        // previous video's ratio is not carried over.
        if (playerController != null) {
            ConfigApp.ratioVideo = 0
            playerController!!.refreshControls()
            playerController!!.listener.onRatioChanged(0)
        }
        playerView?.resizeMode = ConfigApp.ratioVideo
        applyPlaybackSpeed()
        // A newly built player has playWhenReady false, so this call starts playback, provided
        // that audio focus is granted.
        togglePlayback()
        if (isFloating) {
            showFloatingWindow()
        }
        refreshPlayerUi()
        updateVideoView()
        updateNotification()
        // The first argument is null and the second is the item now loaded, for any EventBus
        // subscribers.
        EventBus.getDefault().post(NowPlayingEvent(null, currentVideo))
    }

    /**
     * Replaces the playlist and starts at position. Stop actions are sent to MusicPlayerService
     * and YoutubePlayerService, and the notification channel is created on Android O and later.
     * The ACTION_SET_DATA_VIDEO intent is delivered to onStartCommand only after this call
     * returns, so on a first start startPlayback runs while the builder is still null, and the
     * notification is built afterwards.
     */
    fun setPlaylist(list: ArrayList<VideoItem>, position: Int) {
        currentIndex = position
        this.playlist.clear()
        this.playlist.addAll(list)
        val mIntent = Intent(this, MusicPlayerService::class.java)
        mIntent.action = "com.cyvero.gsplayer.action_stop"
        startService(mIntent)
        val youtubeIntent = Intent(this, YoutubePlayerService::class.java)
        youtubeIntent.action = "youtubeAction.STOP_SERVICE"
        startService(youtubeIntent)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created again on every call because the stop branch deletes it.
            val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
            notificationChannel.enableVibration(false)
            notificationChannel.enableLights(true)
            notificationChannel.setShowBadge(false)
            notificationChannel.lightColor = Color.GREEN
            notificationChannel.lockscreenVisibility = 1
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val videoIntent = Intent(this, VideoPlayerService::class.java)
        videoIntent.action = "ACTION_SET_DATA_VIDEO"
        startService(videoIntent)
        startPlayback()
    }

    /**
     * Updates title and artist, then, when a player exists, sets ongoing state, the toggle button
     * icon and foreground mode from isPlaying. Playing posts and enters the foreground; paused
     * leaves the foreground but keeps the notification. It also syncs the overlay's play button
     * and control fade, then loads a large icon asynchronously. SuppressLint covers the write to
     * the restricted mInt1 icon field.
     */
    @SuppressLint("RestrictedApi")
    private fun updateNotification() {
        if (notificationBuilder == null) {
            return
        }

        // Update metadata
        val title = if (playlist.isEmpty()) {
            getString(R.string.txt_songs)
        } else {
            "${playlist[currentIndex].title}"
        }
        val artist = if (playlist.isEmpty()) {
            getString(R.string.tit_artist)
        } else {
            "${playlist[currentIndex].artist}"
        }

        notificationBuilder?.setContentTitle(title)
        notificationBuilder?.setContentText(artist)

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Update play/pause button
        if (player == null) {
            // Without a player the new title and text are stored in the builder but not posted
            // until a later call.
            return
        }

        if (isPlaying()) {
            notificationBuilder?.setOngoing(true)
            // Index 1 is the play/pause action, because onStartCommand adds it second; changing
            // the action order would change the wrong icon.
            notificationBuilder?.mActions?.get(1)
                ?.iconCompat
                ?.mInt1 = R.drawable.noti_pause
            notificationManager.notify(
                notificationId,
                notificationBuilder?.build()
            )
            startForeground(
                notificationId,
                notificationBuilder?.build()
            )
            if (playPauseButton != null) {
                (playPauseButton ?: return).setImageResource(R.drawable.ic_pause_big)
                // While playing, the overlay controls fade out after the hide delay in showOrHide;
                // while paused they stay visible.
                showOrHide(controlsLayout, false)
            }
        } else {
            notificationBuilder?.setOngoing(false)
            notificationBuilder?.mActions?.get(1)
                ?.iconCompat
                ?.mInt1 = R.drawable.noti_play
            stopForeground(false)
            notificationManager.notify(
                notificationId,
                notificationBuilder?.build()
            )
            if (playPauseButton != null) {
                (playPauseButton ?: return).setImageResource(R.drawable.ic_play_big)
                showOrHide(controlsLayout, true)
            }
        }

        // The text is posted right away above; once Glide decodes a frame from the video file, or
        // falls back to default_song on failure, the same notification is posted again with the
        // large icon.
        val notificationManager1 = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val videoItem = currentVideo
        val videoPath = videoItem?.path
        if (!videoPath.isNullOrEmpty()) {
            val glideRequest = Glide.with(this).asBitmap()
            glideRequest.load(Uri.fromFile(File(videoPath))).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    notificationBuilder?.setLargeIcon(resource)
                    notificationManager1.notify(
                        notificationId,
                        notificationBuilder?.build()
                    )
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    notificationBuilder?.setLargeIcon(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.default_song
                        )
                    )
                    notificationManager1.notify(
                        notificationId,
                        notificationBuilder?.build()
                    )
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }

    /**
     * Flips the requested play state. Starting requires the audio focus request to return 1;
     * otherwise the player stays paused, but the seek bar, icon and notification refresh still
     * run. The screen is kept on only while playing.
     */
    private fun togglePlayback() {
        if (player != null) {
            if (isPlaying()) {
                player?.playWhenReady = false
                playerView?.keepScreenOn = false
            } else if (audioManager!!.requestAudioFocus(
                    this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
                ) == 1
            ) {
                player?.playWhenReady = true
                playerView?.keepScreenOn = true
                resumeOnFocusGain = false
            }
            // Before the media is prepared the reported duration may not be a real length, and the
            // next ticks overwrite this value.
            playerController?.findViewById<SeekBar>(R.id.seekBarVideo)?.max = player?.duration?.toInt() ?: 0
            playerController?.findViewById<SeekBar>(R.id.seekBarVideo)?.postDelayed(progressUpdater, progressIntervalMs)
            progressUpdater.run()
            videoPlayerView?.setPlayPauseIcon(isPlaying())
            updateNotification()
        }
    }

    /**
     * Both permanent and transient focus loss pause playback only while the session is running and
     * playing, and they mark the pause for resuming. A focus gain resumes only such a marked
     * pause. Other focus changes are ignored.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> {
                if (!isRunning) {
                    return
                }
                if (isPlaying()) {
                    resumeOnFocusGain = true
                    togglePlayback()
                    return
                }
                return
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (!isRunning) {
                    return
                }
                if (isPlaying()) {
                    resumeOnFocusGain = true
                    togglePlayback()
                    return
                }
                return
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (!resumeOnFocusGain || isPlaying()) {
                    return
                }
                resumeOnFocusGain = false
                togglePlayback()
                return
            }
            else -> { }
        }
    }

    /**
     * Every bind returns the same binder instance.
     */
    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    @SuppressLint("InvalidWakeLockTag")
    override fun onCreate() {
        super.onCreate()
        ContextUtils.setup(this)
        favoriteVideoSqLiteHelper = FavoriteVideoSqLiteHelperDB(this)
        favoriteVideoDao = FavoriteVideoDaoDB(favoriteVideoSqLiteHelper)
        EventBus.getDefault().register(this)
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        broadcastControl = BroadcastVideoControl()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.cyvero.gsplayer.action_next_video")
        intentFilter.addAction("com.cyvero.gsplayer.action_prive_video")
        intentFilter.addAction("com.cyvero.gsplayer.action_toggle_play_video")
        intentFilter.addAction("ACTION_STOP_SERVICE_VIDEO")
        registerReceiver(broadcastControl, intentFilter)
    }

    /**
     * Undoes the receiver and EventBus registrations made in onCreate and marks the session as not
     * running.
     */
    override fun onDestroy() {
        super.onDestroy()
        isRunning = false
        unregisterReceiver(broadcastControl)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Because the subscription is sticky, a Control event posted before onCreate registers the
     * service is still delivered when it registers. Each action maps to the same handler as the
     * matching intent action.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Control) {
        when (event.action) {
            "com.cyvero.gsplayer.action_toggle_play_video" -> {
                togglePlayback()
            }
            "com.cyvero.gsplayer.action_next_video" -> {
                playNext()
            }
            "com.cyvero.gsplayer.action_prive_video" -> {
                playPrevious()
            }
            "ACTION_STOP_SERVICE_VIDEO" -> {
                requestStopService()
            }
        }
    }

    /**
     * Skips to the next item only when the failing item's stored duration formats as "00:00" and a
     * next item exists. Other errors, and errors on the last item, leave the player as it is.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        super.onPlayerError(error)
        if (AppUtils.formatDuration(playlist[currentIndex].duration) == "00:00") {
            if (currentIndex < playlist.size - 1) {
                currentIndex += 1
                startPlayback()
            }
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Every state change posts a sticky play-state event, so subscribers that register later
        // still get the latest value.
        EventBus.getDefault().postSticky(ChangeStatusPlayVideo(isPlaying()))

        when (playbackState) {
            Player.STATE_BUFFERING -> { }
            // Pauses the finished player and then asks playNext for the next step; the flag stays
            // set until the new player reports READY.
            Player.STATE_ENDED -> {
                if (isPlaybackEnded) return
                if (isPlaying()) togglePlayback()
                playNext()
                isPlaybackEnded = true
            }
            Player.STATE_IDLE -> { }
            Player.STATE_READY -> {
                isPlaybackEnded = false
            }
        }
    }

    /**
     * Handles every command sent through startService. Each branch, and an unknown or null intent,
     * returns 2.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        val action = intent?.action
        if (intent != null) {
            if (action != null) {
                when (action) {
                    "com.cyvero.gsplayer.action_toggle_play_video" -> {
                        togglePlayback()
                        return 2
                    }
                    "com.cyvero.gsplayer.action_next_video" -> {
                        playNext()
                        return 2
                    }
                    "com.cyvero.gsplayer.action_prive_video" -> {
                        playPrevious()
                        return 2
                    }
                    "ACTION_SET_DATA_VIDEO" -> {
                        // Builds the notification only once per running session; later
                        // ACTION_SET_DATA_VIDEO intents are ignored until stop sets isRunning back
                        // to false.
                        if (isRunning) {
                            return 2
                        }
                        isRunning = true
                        val nextIntent = Intent("com.cyvero.gsplayer.action_next_video")
                        val priveIntent = Intent("com.cyvero.gsplayer.action_prive_video")
                        val stopIntent = Intent("ACTION_STOP_SERVICE_VIDEO")
                        val playIntent = Intent("com.cyvero.gsplayer.action_toggle_play_video")
                        // All four broadcast PendingIntents use request code 0, and they stay
                        // separate only because their actions differ.
                        val playPendingIntent =
                            PendingIntent.getBroadcast(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                        val nextPendingIntent =
                            PendingIntent.getBroadcast(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                        val priveIntentPending =
                            PendingIntent.getBroadcast(this, 0, priveIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                        val stopIntentPending =
                            PendingIntent.getBroadcast(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                        val resultIntent = Intent(applicationContext, VideoPlayerAct::class.java)
                        resultIntent.action = "com.cyvero.gsplayer.action_openmain"
                        resultIntent.putExtra("com.cyvero.gsplayer.open_from_notifycation", true)
                        resultIntent.flags = 603979776
                        val pendingIntent = PendingIntent.getActivity(
                            this,
                            0,
                            resultIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT
                        )
                        val title = if (playlist.isEmpty()) {
                            getString(R.string.txt_songs)
                        } else {
                            "${playlist[currentIndex].title}"
                        }
                        val artist = if (playlist.isEmpty()) {
                            getString(R.string.tit_artist)
                        } else {
                            "${playlist[currentIndex].artist}"
                        }
                        notificationBuilder = NotificationCompat.Builder(
                            applicationContext,
                            channelId
                        )
                        notificationBuilder?.setSmallIcon(R.drawable.logo)
                        notificationBuilder?.setShowWhen(false)
                        notificationBuilder?.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        notificationBuilder?.setContentTitle(title)
                        notificationBuilder?.setContentText(artist)
                        notificationBuilder?.setOngoing(true)
                        notificationBuilder?.setSubText(getString(R.string.now_playing))
                        notificationBuilder?.setPriority(NotificationCompat.PRIORITY_LOW)
                        notificationBuilder?.setContentIntent(pendingIntent)
                        // The order of the actions matters: updateNotification changes index 1 as
                        // the toggle, and the compact view shows indices 0 to 2, which are
                        // previous, toggle and next.
                        notificationBuilder?.addAction(R.drawable.noti_prive, "Prive", priveIntentPending)
                        notificationBuilder?.addAction(R.drawable.noti_pause, "Pause", playPendingIntent)
                        notificationBuilder?.addAction(R.drawable.noti_next, "next", nextPendingIntent)
                        notificationBuilder?.addAction(R.drawable.noti_close, "Close", stopIntentPending)
                        val mediaStyle = MediaStyle()
                        mediaStyle.setShowActionsInCompactView(0, 1, 2)
                        mediaStyle.setMediaSession(null)
                        notificationBuilder?.setStyle(mediaStyle)
                        // updateNotification calls startForeground only while playing, so this
                        // call makes the service foreground even if playback has not started yet.
                        updateNotification()
                        startForeground(
                            notificationId,
                            notificationBuilder?.build()
                        )
                        return 2
                    }
                    "ACTION_STOP_SERVICE_VIDEO" -> {
                        // Tears the session down: cancels and hides the sleep timer, pauses,
                        // clears the list, hides the activity view, releases the player, gives up
                        // audio focus and removes the overlay. The notification and its channel
                        // are removed only if a session was running, and listeners are told there
                        // is nothing playing.
                        playerView?.keepScreenOn = false
                        sleepTimer?.cancel()
                        sleepTimer = null
                        countDownClock?.visibility = View.GONE
                        if (isPlaying()) {
                            togglePlayback()
                        }
                        currentIndex = 0
                        playlist.clear()
                        videoPlayerView?.visibility = View.GONE
                        releasePlayer()
                        audioManager?.abandonAudioFocus(this)
                        removeFloatingWindow()
                        if (isRunning) {
                            val notificationManager =
                                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                notificationManager.deleteNotificationChannel(channelId)
                            }
                            stopForeground(true)
                            notificationManager.cancel(notificationId)
                        }
                        isRunning = false
                        EventBus.getDefault().post(NowPlayingEvent(null, null))
                        EventBus.getDefault().post(StopService(0, true))
                        return 2
                    }
                    "com.cyvero.gsplayer.set_timmer" -> {
                        // The extra is a countdown length in milliseconds. Any running timer is
                        // cancelled and its clock reset first; a nonzero value starts a new timer
                        // that ticks every 1000 ms, and 0 only cancels. For example, 1,800,000
                        // gives a 30-minute timer whose ticks keep remainingMillis current.
                        val millisInFutures = intent.getLongExtra("com.cyvero.gsplayer.set_timmer", 0)
                        if (sleepTimer != null) {
                            sleepTimer?.cancel()
                            if (countDownClock != null) {
                                countDownClock?.visibility = View.GONE
                                countDownClock?.resetCountDown()
                            }
                        }
                        if (millisInFutures.toInt() != 0) {
                            sleepTimer = object : CountDownTimer(millisInFutures, 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    remainingMillis = millisUntilFinished
                                }

                                // When the timer ends it pauses playback if it is playing and
                                // hides the clock; the service and notification stay.
                                override fun onFinish() {
                                    sleepTimer = null
                                    countDownClock?.visibility = View.GONE
                                    if (isPlaying()) {
                                        togglePlayback()
                                    }
                                }
                            }
                            countDownClock?.visibility = View.VISIBLE
                            countDownClock?.startCountDown(millisInFutures)
                            sleepTimer?.start()
                            return 2
                        }
                        sleepTimer?.cancel()
                        sleepTimer = null
                        return 2
                    }
                }
            }
        }
        return 2
    }

    /**
     * Reads the speed from ConfigApp; startPlayback calls this for each new player, so a new value
     * set there applies from the next item.
     */
    fun applyPlaybackSpeed() {
        player?.setPlaybackParameters(PlaybackParameters(ConfigApp.playbackSpeed))
    }

    /**
     * The first call removes the surface from its parent, inflates the overlay, sizes it to
     * two-thirds of the screen width and centers it at the top, wires the buttons and drag
     * handling, and adds the window. For width 1080 the window is 720 wide at x 180; for 1000 it
     * is 666 wide at x 167. The overlay window types need the draw-over-other-apps permission.
     */
    @SuppressLint("ClickableViewAccessibility", "InflateParams")
    fun showFloatingWindow() {
        isFloating = true
        if (windowManager == null) {
            val parent = playerView?.parent as ViewGroup?
            parent?.removeView(playerView)
            floatingView =
                LayoutInflater.from(this).inflate(R.layout.layout_floating_video_offline, null)
            windowManager = getSystemService("window") as WindowManager
            val mDisplay = windowManager!!.defaultDisplay
            val params: WindowManager.LayoutParams
            val width = mDisplay.width / 3 * 2
            val X = (mDisplay.width - mDisplay.width / 3 * 2) / 2
            params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams(
                    width,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
                )
            } else {
                WindowManager.LayoutParams(
                    width,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
                )
            }
            floatingParams = params
            floatingParams!!.x = X
            floatingParams!!.y = 0
            floatingLayout = floatingView!!.findViewById(
                R.id.layout_container
            )
            controlsLayout = floatingView!!.findViewById(
                R.id.layoutControl
            )
            closeButton = floatingView!!.findViewById(R.id.btnClose)
            expandButton = floatingView!!.findViewById(R.id.btnFull)
            playPauseButton = floatingView!!.findViewById(R.id.btnPlayPauseBig)
            if (isPlaying()) {
                playPauseButton?.setImageResource(R.drawable.ic_pause_big)
            } else {
                playPauseButton?.setImageResource(R.drawable.ic_play_big)
            }
            playPauseButton?.setOnClickListener(this)
            expandButton?.setOnClickListener(this)
            closeButton?.setOnClickListener(this)
            playerView?.setOnTouchListener(this)
            floatingView!!.setOnTouchListener(this)
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            floatingLayout?.addView(playerView, layoutParams)
            // params and floatingParams are the same object, so this gravity applies to the window
            // added on the next line.
            params.gravity = Gravity.START or Gravity.TOP
            windowManager!!.addView(floatingView, floatingParams)
        } else if (isRunning && windowManager != null) {
            if (isPlaying()) {
                playPauseButton?.setImageResource(R.drawable.ic_pause_big)
            } else {
                playPauseButton?.setImageResource(R.drawable.ic_play_big)
            }
            floatingView?.visibility = View.VISIBLE
            if (playerView?.parent != null) {
                val parent = playerView?.parent as ViewGroup?
                parent!!.removeView(playerView)
            }
            val params: WindowManager.LayoutParams
            val mDisplay = windowManager!!.defaultDisplay
            val width = mDisplay.width / 3 * 2
            val X = (mDisplay.width - mDisplay.width / 3 * 2) / 2
            params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams(
                    width,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
                )
            } else {
                WindowManager.LayoutParams(
                    width,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
                )
            }
            floatingParams = params
            floatingParams!!.x = X
            floatingParams!!.y = 0
            val layoutParams2 = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            floatingLayout?.addView(playerView, layoutParams2)
            params.gravity = Gravity.START or Gravity.TOP
            windowManager?.updateViewLayout(floatingView, floatingParams)
        }
    }

    /**
     * Reports the requested state (playWhenReady), so a player that is buffering but set to play
     * counts as playing.
     */
    fun isPlaying(): Boolean {
        return player != null && player!!.playWhenReady
    }

    /**
     * Takes the surface out of the overlay and removes the window. Setting windowManager to null
     * makes the next showFloatingWindow rebuild the overlay from scratch.
     */
    fun removeFloatingWindow() {
        if (windowManager != null) {
            val parent = playerView?.parent as ViewGroup?
            parent?.removeView(playerView)
            windowManager?.removeView(floatingView)
            floatingView = null
            windowManager = null
            isFloating = false
        }
    }

    /**
     * The user-visible channel name passed to NotificationChannel in setPlaylist.
     */
    val channelName: CharSequence
        get() = "VideoPlayerService"

    /**
     * Handles the overlay buttons: close stops the session, full closes the overlay and opens the
     * player activity with the popup extra, and the big button toggles playback.
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the service context.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnClose -> {
                requestStopService()
            }
            R.id.btnFull -> {
                removeFloatingWindow()
                isFloating = false
                val intent = Intent(applicationContext, VideoPlayerAct::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("com.cyvero.gsplayer.OPEN_FROM_POPUP", true)
                applicationContext.startActivity(intent)
            }
            R.id.btnPlayPauseBig -> {
                togglePlayback()
            }
        }
    }

    /**
     * Routes a stop through onStartCommand so every stop path runs the same teardown branch.
     */
    private fun requestStopService() {
        val stopIntent = Intent(this, VideoPlayerService::class.java)
        stopIntent.action = "ACTION_STOP_SERVICE_VIDEO"
        startService(stopIntent)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                showOrHide(controlsLayout, true)
                initialX = floatingParams!!.x
                initialY = floatingParams!!.y
                touchDownX = event.rawX
                touchDownY = event.rawY
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                floatingParams?.x = initialX + (event.rawX - touchDownX).toInt()
                floatingParams?.y = initialY + (event.rawY - touchDownY).toInt()
                if (windowManager != null && floatingView != null) {
                    windowManager!!.updateViewLayout(floatingView, floatingParams)
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                showOrHide(controlsLayout, false)
                return true
            }
            else -> return false
        }
    }

    /**
     * Showing is immediate: the animation has zero duration and sets the view to visible at full
     * alpha when it starts. Hiding waits 2500 ms, fades over 500 ms and then makes the view
     * INVISIBLE, so it keeps its layout space.
     */
    private fun showOrHide(view: View?, visible: Boolean) {
        view?.clearAnimation()
        if (view == null) {
            return
        }
        val objectAnimator: ViewPropertyAnimator
        if (visible) {
            objectAnimator = view.animate()
                .setInterpolator(FastOutSlowInInterpolator())
                .alpha(1.0f)
                .setDuration(0)
                .setStartDelay(0).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        view.visibility = View.VISIBLE
                        view.alpha = 1.0f
                        super.onAnimationStart(animation)
                    }

                    override fun onAnimationEnd(animator: Animator) {
                    }
                })
            objectAnimator.start()
            return
        }
        objectAnimator = view.animate()
            .setInterpolator(FastOutSlowInInterpolator())
            .alpha(0.0f)
            .setDuration(500).setStartDelay(2500)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.INVISIBLE
                }
            })
        objectAnimator.start()
    }

    /**
     * A newly attached clock resumes at the last tick's time left while a sleep timer is running,
     * so it can lag by up to one second; with no timer it is hidden.
     */
    fun setCountDownClock(countDownClock: CountDownClock?) {
        this.countDownClock = countDownClock
        if (sleepTimer != null) {
            this.countDownClock?.startCountDown(remainingMillis)
            this.countDownClock?.visibility = View.VISIBLE
            return
        }
        this.countDownClock?.visibility = View.GONE
    }
}
