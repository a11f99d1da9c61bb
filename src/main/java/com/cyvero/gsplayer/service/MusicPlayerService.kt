/*
 * Runs background music playback as a media browser service that owns one MediaPlayer, a playlist
 * of Song objects and a current index into that playlist. Playback starts in startPlayback, which
 * rebuilds the player, logs the song to the last-played and most-played tables and calls
 * prepareAsync. onPrepared then starts the audio through togglePlayPause, reattaches the audio
 * effects to the new session and refreshes every attached view, the notification and the
 * remote-control client. Commands arrive as start intents, notification broadcasts, EventBus
 * events, media-session callbacks and direct calls on the bound instance, and most of them end in
 * togglePlayPause, playNextSong or playPreviousSong. The set-data action must run before
 * updateNotification or getNotificationManager can work, because it creates the channel, the
 * builder and the foreground notification; isRunning limits that setup to once per run until the
 * stop action clears it.
 */
package com.cyvero.gsplayer.service

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.RemoteControlClient
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.PresetReverb
import android.media.audiofx.Virtualizer
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.IBinder
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.bumptech.glide.Glide
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterNowPlaying
import com.cyvero.gsplayer.base.BaseApplication
import com.cyvero.gsplayer.db.equalizer.EqualizerDaoDB
import com.cyvero.gsplayer.db.equalizer.EqualizerHelperDB
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongDaoDB
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongSqLiteHelperDB
import com.cyvero.gsplayer.eventbus.CloseDialog
import com.cyvero.gsplayer.eventbus.Control
import com.cyvero.gsplayer.eventbus.DeleteSong
import com.cyvero.gsplayer.eventbus.LoveSongEvent
import com.cyvero.gsplayer.eventbus.NowPlayingEvent
import com.cyvero.gsplayer.eventbus.RefreshLastPlayingMusicDatabase
import com.cyvero.gsplayer.eventbus.ShowLockScreen
import com.cyvero.gsplayer.eventbus.ShowLyric
import com.cyvero.gsplayer.eventbus.StopService
import com.cyvero.gsplayer.model.CustomPreset
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.activity.lock_screen.LookScreenAct
import com.cyvero.gsplayer.ui.activity.lyrics.LyricsViewerAct
import com.cyvero.gsplayer.ui.activity.player.MusicPlayerAct
import com.cyvero.gsplayer.utils.AppConstants
import com.cyvero.gsplayer.utils.AppUtils
import com.cyvero.gsplayer.utils.ContextUtils
import com.cyvero.gsplayer.widget.MusicPlayerView
import com.cyvero.gsplayer.widget.fliptimerviewlibrary.CountDownClock

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.util.ArrayList
import java.util.Random

import jp.wasabeef.blurry.Blurry

import me.tankery.lib.circularseekbar.CircularSeekBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the player's completion, error and prepared listeners and the audio-focus listener
 * itself, so each new player built in startPlayback reports back to this same instance.
 */
class MusicPlayerService : BaseService(), MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
    AudioManager.OnAudioFocusChangeListener {

    /**
     * View references like this one stay null until something outside the service assigns them,
     * and the service reaches them only through null checks or safe calls.
     */
    var timeView: TextView? = null
    var lockScreenButton: ImageButton? = null
    var savedText: String? = null
    var circularSeekBar: CircularSeekBar? = null
    /**
     * Created and registered in onCreate and unregistered in onDestroy; getScreenReceiver throws
     * if it is read before onCreate has run.
     */
    private lateinit var screenReceiver: ScreenActionReceiver
    var lockArtView: CircleImageView? = null
    var backgroundView: ImageView? = null
    var coordinatorLayout: CoordinatorLayout? = null
    var timerClock: CountDownClock? = null
    /**
     * Shared by onCreate, startPlayback and isFavorite, and each of them reassigns the pair to its
     * own table, so after any call they point at whichever table was used last.
     */
    var playlistHelper: PlaylistSongSqLiteHelperDB? = null
    var playlistDao: PlaylistSongDaoDB? = null
    var nowPlayingAdapter: AdapterNowPlaying? = null
    var audioManager: AudioManager? = null
    var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Replaced by a fresh instance on every startPlayback and set to null by releasePlayer;
     * isPlaying reports false while it is null.
     */
    var mediaPlayer: MediaPlayer? = null
    private lateinit var notificationManager: NotificationManager
    var mediaButtonComponent: ComponentName? = null
    /**
     * Legacy lock-screen transport control, created at most once by updateRemoteClient and dropped
     * again by the stop action.
     */
    var remoteClient: RemoteControlClient? = null
    var equalizerHelper: EqualizerHelperDB? = null
    var equalizerDao: EqualizerDaoDB? = null
    var mediaSession: MediaSessionCompat? = null
    /**
     * The four effects below are tied to a player's audio session (the reverb to the output mix),
     * so they are rebuilt after each new player is prepared and released on stop and in onDestroy.
     */
    var equalizer: Equalizer? = null
    var virtualizer: Virtualizer? = null
    var bassBoost: BassBoost? = null
    var presetReverb: PresetReverb? = null
    /**
     * Sleep timer started by the set_timmer action; any running timer is cancelled before a new
     * one starts.
     */
    var sleepTimer: CountDownTimer? = null
    var pendingPosition: Long = 0L
    /**
     * Last headset state seen by headsetReceiver, so only a change between plugged and unplugged
     * triggers an action.
     */
    var headsetConnected: Boolean = false
    /**
     * Elapsed-realtime stamp of the last shake that skipped a song, used for the debounce in
     * registerShakeDetector.
     */
    var lastShakeTime: Long = 0L
    /**
     * Set when a focus loss paused playback, so a later focus gain knows it is allowed to resume.
     */
    var pausedByFocus: Boolean = false
    /**
     * Position of the current song in playlist; getCurrentSong falls back to index 0 when this
     * points past the end.
     */
    var currentIndex: Int = 0
    /**
     * True between the set-data action and the stop action; it guards the one-time notification
     * setup, decides whether playerView is shown and keeps headset and focus events from acting on
     * a stopped service.
     */
    var isRunning: Boolean = false
    /**
     * Milliseconds left on the sleep timer at its last tick.
     */
    var lastSkipTime: Long = 0L
    var playerView: MusicPlayerView? = null
    var titleView: TextView? = null
    var artistView: TextView? = null
    var durationView: TextView? = null
    var positionView: TextView? = null
    var seekBar: SeekBar? = null
    var bigPlayIcon: ImageView? = null
    var visualizerAnimation: LottieAnimationView? = null
    var favoriteButton: ImageButton? = null
    var progressBar: ProgressBar? = null
    var artView: CircleImageView? = null
    var lyricsViewer: LyricsViewerAct? = null
    var animationView: LottieAnimationView? = null
    lateinit var musicControlReceiver: BroadcastMusicControl
    var titleTextView: TextView? = null
    /**
     * Built on first use, so getProgressRunnable hands out the same Runnable every time, which
     * lets removeCallbacks in releasePlayer cancel what postDelayed scheduled earlier.
     */
    val lazyProgressRunner: Lazy<Runnable> = lazy { MusicPlayerServiceMProgressSmall21(this) }
    /**
     * Priority passed to every audio effect constructor in this service.
     */
    val effectPriority: Int = 1
    /**
     * Delay in milliseconds between refreshes in each self-rescheduling progress loop.
     */
    var updateIntervalMs: Long = 1000L
    val channelName: CharSequence = MusicPlayerService::class.java.simpleName
    /**
     * A single id for the media notification, so notify, startForeground and cancel all address
     * the same entry.
     */
    val notificationId: Int = 156655
    /**
     * The channel id is the service's fully qualified class name and the channel name is its
     * simple name.
     */
    val channelId: String = MusicPlayerService::class.java.name
    public val playlist: ArrayList<Song> = ArrayList<Song>()
    /**
     * Custom equalizer presets read from equalizerDao; the list is refilled in onCreate and again
     * on every applyEqualizerPreset call.
     */
    val presets: ArrayList<CustomPreset> = ArrayList()

    /**
     * Refreshes the circular seek bar and the time text once per interval. It reschedules itself
     * only while music plays and a circular seek bar is attached, so a pause ends the loop and
     * togglePlayPause has to restart it; any exception is swallowed.
     */
    val circularUpdater = object : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            if (mediaPlayer != null)
                try {
                    if (this@MusicPlayerService.isPlaying() && circularSeekBar != null) {
                        this@MusicPlayerService.circularSeekBar?.let {
                            // The max is set again on every tick, so the bar follows the duration
                            // of whichever player is current.
                            it.setMax(mediaPlayer!!.duration.toFloat())
                        }
                        circularSeekBar?.postDelayed(this, updateIntervalMs)
                        mediaPlayer?.let {
                            circularSeekBar?.progress = it.currentPosition.toFloat()
                        }
                        // Shows the formatted current position and total duration side by side,
                        // separated by a spaced colon.
                        timeView?.text =
                            "${mediaPlayer?.let { AppUtils.formatDuration(it.currentPosition) }} : ${
                                mediaPlayer?.let { AppUtils.formatDuration(it.duration) }
                            }"
                    }
                } catch (ignored: Exception) {
                }
        }
    }

    /**
     * Reacts to headset plug broadcasts whose state extra is 0 for unplugged and 1 for plugged;
     * broadcasts without that extra are ignored.
     */
    val headsetReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("state")) {
                // Unplugging pauses only while the service is running, music is playing and
                // ConfigApp.hasHeadphone is on; the flag is updated either way.
                if (headsetConnected && intent.getIntExtra("state", 0) == 0) {
                    headsetConnected = false
                    if (isRunning && mediaPlayer != null) try {
                        if (isPlaying()) {
                            if (ConfigApp.hasHeadphone) {
                                togglePlayPause()
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                } else if (!headsetConnected && intent.getIntExtra("state", 0) == 1) {
                    // Plugging in resumes a running, paused player; togglePlayPause still needs
                    // audio focus before it actually starts.
                    headsetConnected = true
                    if (isRunning && mediaPlayer != null && !isPlaying()) {
                        togglePlayPause()
                    }
                }
            }
        }
    }

    /**
     * Returned from onBind for every bind request.
     */
    val binder: IBinder = MusicServiceBinder()

    /**
     * Same self-rescheduling loop as circularUpdater but for the progress bar inside playerView;
     * it stops rescheduling once playback pauses or the bar is gone.
     */
    val progressUpdater = object : Runnable {
        override fun run() {
            if (mediaPlayer != null) {
                try {
                    if (isPlaying() && progressBar != null) {
                        progressBar?.postDelayed(this, updateIntervalMs)
                        mediaPlayer?.let {
                            progressBar?.progress = it.currentPosition
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Hands bound clients in this process the service instance itself, so they can call methods
     * such as playSongs, seekTo or enqueueSongs directly.
     */
    public inner class MusicServiceBinder : Binder() {
        val service: MusicPlayerService
            get() = this@MusicPlayerService
    }

    /**
     * Appends to a non-empty queue without interrupting the current song. An empty queue instead
     * starts from the first new song, sending the set-data intent for the notification setup and
     * then starting playback.
     */
    fun enqueueSongs(lstSong: ArrayList<Song>) {
        if (playlist.size > 0) {
            playlist.addAll(lstSong)
        } else {
            currentIndex = 0
            playlist.addAll(lstSong)
            sendSetDataIntent()
            startPlayback()
        }
    }

    /**
     * Applies preset i to the equalizer, first creating the equalizer on the current player's
     * session if there is none. With the equalizer switched off in ConfigApp it releases any
     * existing one instead, whatever i is. The custom preset list is reloaded from the database on
     * every call.
     */
    fun applyEqualizerPreset(i: Int) {
        presets.clear()
        this.equalizerDao?.getPresets()?.let { presets.addAll(it) }

        if (ConfigApp.equalizerStatus) {
            if (equalizer == null) {
                try {
                    equalizer = mediaPlayer?.let { Equalizer(effectPriority, it.audioSessionId) }
                    // Resets all five bands to level 0 before a preset is applied.
                    equalizer?.setProperties(Equalizer.Settings("Equalizer;curPreset=-1;numBands=5;band1Level=0;band2Level=0;band3Level=0;band4Level=0;band5Level=0;"))
                    equalizer?.enabled = true
                } catch (ignored: Exception) {
                }
            }

            // presets below 10 are the built-in ones, the rest are stored custom presets
            if (i < 10) {
                // For example, i = 3 selects the equalizer's own preset number 3.
                equalizer?.usePreset(i.toShort())
            } else {
                // The reloaded list is indexed by i itself, so i = 12 reads presets[12], and each
                // slider value is narrowed to a Short band level.
                val customPreset = presets[i]
                equalizer?.setBandLevel(0, customPreset.slider0.toShort())
                equalizer?.setBandLevel(1, customPreset.slider1.toShort())
                equalizer?.setBandLevel(2, customPreset.slider2.toShort())
                equalizer?.setBandLevel(3, customPreset.slider3.toShort())
                equalizer?.setBandLevel(4, customPreset.slider4.toShort())
            }

        } else {
            if (equalizer != null) {
                equalizer?.release()
                equalizer = null
            }
        }
    }

    /**
     * Brings the play/pause icons, the visualizer animation and the spinning album art in line
     * with isPlaying. The big-icon block runs only when bigPlayIcon is attached, while the
     * lock-screen button and playerView are updated whenever they are present.
     */
    fun updatePlayIcons() {
        if (isPlaying()) {
            if (bigPlayIcon != null) {
                bigPlayIcon?.setImageResource(R.drawable.ic_pause_big)
                visualizerAnimation?.playAnimation()

                try {
                    // Spins the art one full turn every 15 seconds around its own centre and
                    // repeats until clearAnimation runs in the paused branch.
                    val animation = RotateAnimation(
                        0f,
                        360f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    )
                    animation.duration = 15000L
                    animation.repeatCount = Animation.INFINITE
                    artView?.startAnimation(animation)
                } catch (ignored: Exception) {
                }
            }

            lockScreenButton?.setImageResource(R.drawable.ic_pause_lockscreen)
        } else {
            if (bigPlayIcon != null) {
                bigPlayIcon?.setImageResource(R.drawable.ic_play_big)
                visualizerAnimation?.cancelAnimation()
                // Rewinds the visualizer to its first frame so it looks idle.
                visualizerAnimation?.setProgress(0.0f)

                try {
                    artView?.clearAnimation()
                } catch (ignored: Exception) {
                }
            }

            lockScreenButton?.setImageResource(R.drawable.ic_play_lockscreen)
        }
        playerView?.setPlayerState(isPlaying())
    }

    /**
     * When enabled in ConfigApp, releases any old bass boost, builds a new one on the current
     * session and applies the stored strength; with no player the field ends up null. When
     * disabled it only releases the existing one.
     */
    fun applyBassBoost() {
        if (ConfigApp.bassBossterStatus) {
            try {
                bassBoost?.release()
                bassBoost = if (mediaPlayer != null) {
                    BassBoost(effectPriority, mediaPlayer!!.audioSessionId)
                } else {
                    null
                }
                bassBoost?.enabled = true
                bassBoost?.setStrength(ConfigApp.bassBossterStrength.toShort())
            } catch (ignored: Exception) {
            }
        } else {
            if (bassBoost != null) {
                bassBoost?.release()
                bassBoost = null
            }
        }
    }

    /**
     * A PresetReverb created on session 0 is an auxiliary effect on the output mix, so the player
     * has to attach it by id and send signal to it; here half the signal (send level 0.5) goes to
     * the reverb. On failure the half-built reverb is released and the error message appears as a
     * toast.
     */
    fun applyEnvironmentReverb() {
        if (ConfigApp.environmentStatus) {
            if (presetReverb != null) {
                presetReverb?.release()
                presetReverb = null
            }
            try {
                presetReverb = PresetReverb(effectPriority, 0)
                presetReverb!!.preset = ConfigApp.environmentMode.toShort()
                presetReverb!!.enabled = true
                mediaPlayer?.setAuxEffectSendLevel(0.5f)
                presetReverb?.let {
                    mediaPlayer?.attachAuxEffect(it.id)
                }
            } catch (e: Exception) {
                if (presetReverb != null) {
                    presetReverb?.release()
                    presetReverb = null
                }
                showToast(e.message.toString())
            }
        } else {
            if (presetReverb != null) {
                presetReverb?.release()
                presetReverb = null
            }
        }
    }

    /**
     * Same pattern as applyBassBoost: when enabled, the virtualizer is rebuilt on the current
     * session with the stored strength, and when disabled any existing one is released.
     */
    fun applyVirtualizer() {
        if (ConfigApp.virtualizerStatus) {
            try {
                virtualizer?.release()
                virtualizer = if (mediaPlayer != null) {
                    Virtualizer(effectPriority, mediaPlayer!!.audioSessionId)
                } else {
                    null
                }
                virtualizer?.enabled = true
                virtualizer?.setStrength(ConfigApp.virtualizerStrength.toShort())
            } catch (ignored: Exception) {
            }
        } else if (virtualizer != null) {
            virtualizer?.release()
            virtualizer = null
        }
    }

    /**
     * Returns null only for an empty playlist; an index past the end falls back to the first song,
     * so index 5 in a three-song list returns playlist[0].
     */
    fun getCurrentSong(): Song? {
        if (playlist.isEmpty()) {
            return null
        }
        return playlist[if (currentIndex < playlist.size) currentIndex else 0]
    }

    /**
     * Refreshes the screen that uses titleTextView, timeView, circularSeekBar, lockArtView,
     * lockScreenButton and animationView; nothing runs until titleTextView is attached.
     */
    @SuppressLint("SetTextI18n")
    fun refreshPlayerViews() {
        if (titleTextView != null) {
            // Stops any running favorite animation, because its progress is set directly at the
            // end of this method.
            animationView?.cancelAnimation()

            timeView?.text = "${mediaPlayer?.let { AppUtils.formatDuration(it.currentPosition) }} : ${
                mediaPlayer?.let { AppUtils.formatDuration(it.duration) }
            }"

            titleTextView?.let {
                it.text =  getCurrentSong()?.title
            }

            if (isPlaying())
                lockScreenButton?.setImageResource(R.drawable.ic_pause_lockscreen)
            else
                lockScreenButton?.setImageResource(R.drawable.ic_play_lockscreen)

            // Loads the album art by appending the song's albumId to the MediaStore album-art URI,
            // showing a random placeholder while it loads or when no art exists.
            lockArtView?.let {
                    it1 ->
                Glide.with(this).load(
                    getCurrentSong()?.let {
                        ContentUris.withAppendedId(
                            Uri.parse("content://media/external/audio/albumart"),
                            it.albumId
                        )
                    })
                    .placeholder(AppConstants.randomThumbnail)
                    .into(it1)
            }

            // Runs one refresh immediately and schedules the next, so the time and the circular
            // bar update at once instead of after one interval.
            circularUpdater.run()
            circularSeekBar?.postDelayed(circularUpdater, updateIntervalMs)
            updatePlayIcons()
            loadAlbumArtBackground()

            // The favorite animation jumps straight to its end frame (1.0) for a favorite and to
            // its start frame (0.0) otherwise, without playing.
            if (isFavorite())
                animationView?.setProgress(1.0f)
            else
                animationView?.setProgress(0.0f)
        }
    }

    /**
     * Refreshes the screen built from titleView, artistView, artView, seekBar, the time texts, the
     * now-playing list and favoriteButton; nothing runs until titleView is attached.
     */
    fun refreshMiniPlayerUi() {
        if (titleView != null) {

            titleView?.let {
                it.text = getCurrentSong()?.title
            }

            artistView?.let {
                it.text = getCurrentSong()?.artist
            }

            artView?.let { it1 ->
                Glide.with(this).load(getCurrentSong()?.let {
                    ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"),
                        it.albumId
                    )
                }).placeholder(AppConstants.randomThumbnail)
                    .into(it1)
            }

            // Both values are null only when there is no player, and then the bar and texts keep
            // their old values.
            val duration = mediaPlayer?.duration
            val position = mediaPlayer?.currentPosition
            if (duration != null) {
                seekBar?.max = duration
                durationView?.text = AppUtils.formatDuration(duration)
            }
            if (position != null) {
                seekBar?.progress = position
                positionView?.text = AppUtils.formatDuration(position)
            }

            // One immediate refresh plus a scheduled one, using the same lazily built runnable
            // that releasePlayer later removes.
            getProgressRunnable().run()
            seekBar?.postDelayed(getProgressRunnable(), updateIntervalMs)
            updatePlayIcons()
            // Tells the now-playing list which song and index are current, then redraws it.
            nowPlayingAdapter?.let {
                it.currentSong = getCurrentSong()
                it.songIndexListener(currentIndex)
                it.notifyDataSetChanged()
            }
            if (isFavorite()) {
                favoriteButton?.let {
                    it.setImageResource(R.drawable.ic_favorite_on)
                }
            } else {
                favoriteButton?.let {
                    it.setImageResource(R.drawable.ic_favorite)
                }
            }
        }
    }

    /**
     * Binds playerView to the current song and play state and shows it only while isRunning; its
     * progress bar then follows the player through progressUpdater.
     */
    fun updateMusicPlayerView() {
        if (playerView != null) {
            getCurrentSong()?.let {
                playerView?.bindSong(it)
            }
            playerView?.setPlayerState(isPlaying())
            if (isRunning) {
                playerView?.visibility = View.VISIBLE
            } else {
                playerView?.visibility = View.GONE
            }

            val duration = mediaPlayer?.duration
            val position = mediaPlayer?.currentPosition
            if (duration != null) {
                progressBar?.max = duration
            }
            if (position != null) {
                progressBar?.setProgress(position)
            }
            progressUpdater.run()
            progressBar?.postDelayed(progressUpdater, updateIntervalMs)
        }
    }

    /**
     * Attaching a view also picks its progressTimer child as progressBar; passing null clears
     * both.
     */
    fun setMusicPlayerView(view: MusicPlayerView?) {
        playerView = view
        progressBar = this.playerView?.findViewById(R.id.progressTimer)
    }

    /**
     * Replaces any earlier shake listener held in ShakeDetector's shared fields with one that
     * skips to the next song, listening to the accelerometer at game rate. Each call first
     * unregisters and clears the previous detector before building the new one.
     */
    fun registerShakeDetector() {
        ShakeDetector.sensorManager?.unregisterListener(ShakeDetector.shakeDetector)
        ShakeDetector.sensorManager = null
        ShakeDetector.shakeDetector = null
        val shakeListener = object : ShakeDetector.OnShakeListener {
            override fun onShake() {
                val now = SystemClock.elapsedRealtime()
                // debounce 1s
                if (now - lastShakeTime < 1000L) return
                // For example, with lastShakeTime at 10,000 a shake at 10,600 returns early and
                // one at 11,200 skips; the stamp is taken after playNextSong, so the time spent
                // starting the next song also counts toward the wait.
                playNextSong()
                lastShakeTime = SystemClock.elapsedRealtime()
            }
        }
        if (ShakeDetector.sensorManager == null) {
            ShakeDetector.sensorManager =
                getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        }
        ShakeDetector.shakeDetector = ShakeDetector(shakeListener)
        ShakeDetector.sensorManager!!.registerListener(
            ShakeDetector.shakeDetector,
            ShakeDetector.sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_GAME
        )
        // The shake count comes from ConfigApp, and the stored sample timestamps are cleared under
        // the detector's own lock before counting starts.
        val shakeCount: Int = ConfigApp.shakeCount
        ShakeDetector.shakeDetector?.let {
            it.threshold = 1.0f
            it.shakeCount = shakeCount
            synchronized(it.lock) {
                it.timestamps.clear()
            }
        }
        if (ShakeDetector.sensorManager != null && ShakeDetector.shakeDetector != null) {
            ShakeDetector.sensorManager!!.registerListener(
                ShakeDetector.shakeDetector,
                ShakeDetector.sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME
            )
        }
    }

    /**
     * Puts the new songs right after the current one, so with currentIndex 2 three songs land at
     * indexes 3 to 5 and play next in order. An empty queue starts playback from the first new
     * song, as in enqueueSongs.
     */
    fun insertSongsAfterCurrent(lstSong: ArrayList<Song>) {
        if (playlist.size > 0) {
            playlist.addAll(currentIndex + 1, lstSong)

        } else {
            currentIndex = 0
            playlist.addAll(lstSong)
            sendSetDataIntent()
            startPlayback()
        }
    }

    /**
     * Works only on a non-empty queue; otherwise the user is told nothing is playing and the song
     * is not added.
     */
    fun addSongNext(song: Song) {
        if (playlist.size > 0) {
            playlist.add(currentIndex + 1, song)
            showToastResource(R.string.done)
        } else {
            showToastResource(R.string.no_playlist_play)
        }
    }

    // loop modes: 0 = stop at the end, 999 = repeat all, 1 = repeat current song
    fun playNextSong() {
        // Shuffle overrides every loop mode; a loopModeMusic value other than the three handled
        // here changes nothing, and every path still posts CloseDialog at the end.
        val disregardLevel = 0

        if (playlist.isEmpty()) {
            showToastResource(R.string.no_playlist_play)

        } else if (ConfigApp.shuffleModeMusic) {
            // nextInt(size) picks uniformly from 0 to size - 1, so with five songs any index from
            // 0 to 4, including the current one, can come next.
            currentIndex = disregardLevel + Random().nextInt(playlist.size - 1 + 1)
            startPlayback()
        } else if (ConfigApp.loopModeMusic == 0) {

            // At the last song, for example index 3 of four, the queue does not advance; if the
            // player has already stopped, as it has after onCompletion, the service shuts itself
            // down through the stop action.
            if (currentIndex >= playlist.size - 1) {
                showToastResource(R.string.last_song)
                if (isPlaying() == false) {
                    EventBus.getDefault().post(StopService(1, true))
                    val intent = Intent(this@MusicPlayerService, MusicPlayerService::class.java)
                    intent.action = "com.cyvero.gsplayer.action_stop"
                    startService(intent)
                }
            } else {
                currentIndex = (currentIndex + 1)
                startPlayback()
            }

        } else if (ConfigApp.loopModeMusic == 999) {

            // Wraps from the last index back to 0, so index 3 of four goes to 0.
            if (currentIndex >= playlist.size - 1) {
                currentIndex = (disregardLevel)
            } else {
                currentIndex = (currentIndex + 1)
            }
            startPlayback()

        } else if (ConfigApp.loopModeMusic == 1) {
            // Repeat-one restarts the same index from the beginning.
            startPlayback()
        }
        EventBus.getDefault().post(CloseDialog(true))
    }

    /**
     * Mirrors playNextSong: shuffle picks a random index, mode 0 refuses to go before the first
     * song, mode 999 wraps from index 0 to the last song and mode 1 replays the current one.
     */
    fun playPreviousSong() {
        val disregardLevel = 0

        if (playlist.isEmpty()) {
            showToastResource(R.string.no_playlist_play)
        } else if (ConfigApp.shuffleModeMusic) {
            currentIndex = (disregardLevel + Random().nextInt(playlist.size - 1 + 1))
            startPlayback()
        } else if (ConfigApp.loopModeMusic == 0) {

            if (currentIndex <= disregardLevel) {
                showToastResource(R.string.first_song)
            } else {
                currentIndex = (currentIndex - 1)
                startPlayback()
            }
        } else if (ConfigApp.loopModeMusic == 999) {

            if (currentIndex <= disregardLevel) {
                // For example, index 0 in a four-song list wraps to 3.
                currentIndex = (playlist.size - 1)
            } else {
                currentIndex = (currentIndex - 1)
            }
            startPlayback()
        } else if (ConfigApp.loopModeMusic == 1) {
            startPlayback()
        }
        EventBus.getDefault().post(CloseDialog(true))
    }

    /**
     * With backgroundLockScreen at 0, the current album art is decoded as a centre-cropped bitmap
     * and blurred with radius 100 into backgroundView, and a failed load shows a fixed night
     * background. Any other setting paints the app's default colour instead.
     */
    fun loadAlbumArtBackground() {
        if (ConfigApp.backgroundLockScreen == 0) {
            Glide.with(this)
                .asBitmap()
                .centerCrop()
                .load(
                    getCurrentSong()?.let {
                        ContentUris.withAppendedId(
                            Uri.parse("content://media/external/audio/albumart"),
                            it.albumId
                        )
                    }
                )
                .signature(ObjectKey(System.currentTimeMillis() / (1000 * 60 * 60 * 24)))
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Blurry needs a context, which is taken from the target view.
                        val ctx = backgroundView?.context
                        Blurry.with(ctx).radius(100).from(resource)
                            .into(backgroundView)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        backgroundView?.setImageResource(R.drawable.bg_night_mode)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        } else {
            backgroundView?.setBackgroundColor(resources.getColor(R.color.default_color_app))
        }
    }

    /**
     * Starts the song at currentIndex from scratch. The old player is released and a new one wired
     * to this service's listeners before the empty-playlist check, so even with nothing to play
     * the field holds a fresh idle player. Sound begins only later, in onPrepared, after
     * prepareAsync finishes.
     */
    fun startPlayback() {
        releasePlayer()
        mediaPlayer = MediaPlayer()
        mediaPlayer!!.setOnCompletionListener(this@MusicPlayerService)
        mediaPlayer!!.setOnErrorListener(this@MusicPlayerService)
        mediaPlayer!!.setOnPreparedListener(this@MusicPlayerService)

        if (playlist.isEmpty() || getCurrentSong() == null) {
            return
        }

        // Records the song in the last-playing table and tells listeners to reload that list.
        playlistHelper = PlaylistSongSqLiteHelperDB(this, "TABLE_LAST_PLAYING")
        playlistDao = PlaylistSongDaoDB(playlistHelper!!)
        playlistDao!!.saveSong(getCurrentSong())
        EventBus.getDefault().post(RefreshLastPlayingMusicDatabase(true))

        // Counts the play in the most-playing table: a first play inserts the whole song with
        // COUNT_PLAYING 1 and the current time in HOUR_PLAY, and a repeat play updates only the
        // count on the row with the same SONG_ID, for example from 3 to 4.
        playlistHelper = PlaylistSongSqLiteHelperDB(this, "TABLE_MOST_PLAYING")
        playlistDao = PlaylistSongDaoDB(playlistHelper!!)
        val song: Song? = getCurrentSong()
        val previousSong: Song? = playlistDao!!.findSong(song)
        // Opens the writable database directly, because the insert and update below go straight to
        // it rather than through a DAO method.
        playlistDao!!.database = playlistDao!!.helper.writableDatabase
        val values = ContentValues()
        if (previousSong == null) {
            values.put("TITLE", song!!.title)
            values.put("SONG_ID", song.id)
            values.put("SONG_PATH", song.path)
            values.put("ARTIST", song.artist)
            values.put("ALBULM", song.album)
            values.put("TRACK_NUMBER", song.trackNumber)
            values.put("ALBUM_ID", song.albumId)
            values.put("GENRE", song.genre)
            values.put("YEAR", song.year)
            values.put("LYRICS", song.lyrics)
            values.put("ARTIST_ID", song.artistId)
            values.put("DURATION", song.duration)
            values.put("COUNT_PLAYING", 1)
            values.put("HOUR_PLAY", System.currentTimeMillis())
            playlistDao!!.database.insert(playlistDao!!.tableName, null, values)
        } else {
            values.put("COUNT_PLAYING", previousSong.countPlaying + 1)
            playlistDao!!.database.update(playlistDao!!.tableName, values, "SONG_ID = ?", arrayOf(song!!.id.toString()))
        }

        // A missing file skips straight to the next song using the current shuffle or loop rules,
        // without asking for audio focus, unless repeat-one is on or no file in the list exists.
        if (File(playlist[currentIndex].path).exists()) {
            try {
                // Focus is requested before the data source is set; if it is refused, the new
                // player stays unprepared and nothing plays until the next start.
                val focusResult = audioManager!!.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mediaPlayer?.setDataSource(playlist[currentIndex].path)
                    mediaPlayer?.prepareAsync()
                    if (lyricsViewer != null) {
                        // An open lyrics screen is asked to refresh for the new song.
                        lyricsViewer?.scheduleLyricsUpdate()
                    }
                }
            } catch (e: Exception) {
                // Failures from setDataSource or prepareAsync show up as a toast and leave the
                // player unprepared.
                showToast(e.message.toString())
            }
        } else if ((ConfigApp.shuffleModeMusic || ConfigApp.loopModeMusic != 1) && playlist.any { File(it.path).exists() }) {
            playNextSong()
        }
    }

    /**
     * Replaces the queue with list, starts at position and opens the player screen. Stop actions
     * go first to the video and YouTube services so only one kind of playback runs. The activity
     * is started from the service context, which is why FLAG_ACTIVITY_NEW_TASK is set; act only
     * supplies the context for building the intent.
     */
    fun playSongs(act: Activity, list: ArrayList<Song>, position: Int) {
        val p = Intent(this, VideoPlayerService::class.java)
        p.action = "ACTION_STOP_SERVICE_VIDEO"
        startService(p)
        val intent = Intent(this, YoutubePlayerService::class.java)
        intent.action = "youtubeAction.STOP_SERVICE"
        startService(intent)
        this.currentIndex = position
        playlist.clear()
        playlist.addAll(list)
        sendSetDataIntent()
        startPlayback()
        val playerIntent = Intent(act,MusicPlayerAct::class.java)
        playerIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(playerIntent)
    }

    /**
     * Updates the title, text and play/pause button of the existing notification;
     * notificationBuilder must already exist, and only the set-data action creates it. mActions[1]
     * is the second action added there, the pause button, and its icon id is swapped in place,
     * which is what the RestrictedApi suppression covers. While music plays the notification is
     * ongoing and the service runs in the foreground; when paused, stopForeground(false) keeps the
     * notification visible but lets the user dismiss it.
     */
    @SuppressLint("RestrictedApi")
    fun updateNotification() {
        var songTitle: String
        var singerName: String
        if (playlist.isNotEmpty()) {
            songTitle = playlist[currentIndex].title.toString()
            singerName = playlist[currentIndex].artist.toString()
        } else {
            songTitle = getString(R.string.txt_songs)
            singerName = getString(R.string.tit_artist)
        }
        notificationBuilder?.setContentTitle(songTitle)
        notificationBuilder?.setContentText(singerName)
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Without a player nothing is posted, although the builder's title and text have already
        // been changed.
        if (mediaPlayer != null) {
            if (isPlaying()) {
                notificationBuilder?.setOngoing(true)
                notificationBuilder!!.mActions[1]?.iconCompat?.mInt1 = R.drawable.noti_pause
                notificationManager.notify(notificationId, notificationBuilder?.build())
                startForeground(notificationId, notificationBuilder!!.build())
            } else {
                notificationBuilder?.setOngoing(false)
                notificationBuilder!!.mActions[1].iconCompat?.mInt1 = R.drawable.noti_play
                stopForeground(false)
                notificationManager.notify(notificationId, notificationBuilder?.build())
            }
        }
    }

    /**
     * Opens the lock-screen activity when ConfigApp.lockScreen is on and music is playing, but
     * only while the application's isAdsInitialized flag is false. SINGLE_TOP keeps repeated
     * events from stacking copies when the activity is already on top, and as a sticky
     * subscription it also receives the latest ShowLockScreen event when the service registers in
     * onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventScreen(event: ShowLockScreen) {
        if (!((application as BaseApplication).isAdsInitialized)) {
            if (ConfigApp.lockScreen && isPlaying()) {
                val intent = Intent(this, LookScreenAct::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
        }
    }

    /**
     * Turns shuffle mode on in ConfigApp, so later skips shuffle too, and starts at a random song
     * from the new list.
     */
    fun playShuffled(lstSong: ArrayList<Song>) {
        val disregardLevel = 0
        playlist.clear()
        ConfigApp.shuffleModeMusic = true
        playlist.addAll(lstSong)
        currentIndex = (disregardLevel + Random().nextInt(playlist.size - 1 + 1))
        sendSetDataIntent()
        startPlayback()
    }

    /**
     * Pauses when music is playing; otherwise asks for audio focus and starts only if it is
     * granted, so a refused request leaves the player paused with no message. Before starting it
     * restarts whichever progress loops have their views attached, because those loops stop
     * rescheduling while paused. onPrepared also uses this to start a freshly prepared player.
     */
    fun togglePlayPause() {
        if (mediaPlayer != null) {
            if (isPlaying()) {
                // The remote client is told the new state before the player itself changes.
                updatePlaybackState(RemoteControlClient.PLAYSTATE_PAUSED)
                mediaPlayer?.pause()
                updatePlayIcons()
                updateNotification()
            } else {
                if (audioManager!!.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                        == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    if (seekBar != null) {
                        getProgressRunnable().run()
                        if (mediaPlayer != null) {
                            val n = mediaPlayer?.duration
                            if (n != null) {
                                seekBar?.max = n.toInt()
                            }
                        }
                        seekBar?.postDelayed(getProgressRunnable(), updateIntervalMs)
                    }
                    if (circularSeekBar != null) {
                        circularUpdater.run()
                        if (mediaPlayer != null) {
                            val duration = mediaPlayer?.duration

                            if (duration != null) {
                                circularSeekBar?.setMax(duration.toFloat())
                            }
                        }
                        circularSeekBar?.postDelayed(circularUpdater, updateIntervalMs)
                    }
                    if (progressBar != null) {
                        progressUpdater.run()
                        if (mediaPlayer != null) {
                            val duration = mediaPlayer?.duration
                            if (duration != null) {
                                progressBar?.max = duration.toInt()
                            }
                        }
                        progressBar?.postDelayed(progressUpdater, updateIntervalMs)
                    }
                    updatePlaybackState(RemoteControlClient.PLAYSTATE_PLAYING)
                    mediaPlayer?.start()
                    updatePlayIcons()
                    updateNotification()
                }
            }
        }
    }

    /**
     * Redraws every attached surface after a song change; it always reports PLAYING to the remote
     * client, whatever isPlaying returns.
     */
    fun refreshAllUi() {
        lyricsViewer?.scheduleLyricsUpdate()
        updateMusicPlayerView()
        refreshMiniPlayerUi()
        updateNotification()
        refreshPlayerViews()
        updatePlaybackState(RemoteControlClient.PLAYSTATE_PLAYING)
        EventBus.getDefault().post(ShowLyric(false))
    }

    /**
     * Pauses on focus loss and may resume on gain; every path goes through the same pause or
     * toggle calls as the user controls.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // Resumes only playback that a focus loss paused, and only when ConfigApp.endCall
                // allows it; the flag is cleared in either case.
                if (pausedByFocus && !isPlaying()) {
                    pausedByFocus = false
                    if (ConfigApp.endCall)
                        togglePlayPause()
                }
            }

            // A permanent or transient loss pauses running playback and records that focus caused
            // the pause.
            AudioManager.AUDIOFOCUS_LOSS -> {
                if (isRunning && isPlaying()) {
                    pausedByFocus = true
                    togglePlayPause()
                }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (isRunning && isPlaying()) {
                    pausedByFocus = true
                    togglePlayPause()
                }
            }

            else -> {
                // Every other value, such as a loss that allows ducking, pauses without setting
                // pausedByFocus, so regaining focus does not resume it.
                updatePlaybackState(RemoteControlClient.PLAYSTATE_PAUSED)
                mediaPlayer?.pause()
                updatePlayIcons()
                updateNotification()
            }
        }
    }

    /**
     * Sets up everything that lives as long as the service: EventBus, the headset, media-button,
     * control and screen receivers, the media session, the equalizer database and the remote
     * client. The player and the notification come later, from startPlayback and the set-data
     * action.
     */
    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        ContextUtils.setup(this)
        playlistHelper = PlaylistSongSqLiteHelperDB(this, "DEFAULT_FAVORITE")
        playlistDao = PlaylistSongDaoDB(playlistHelper!!)
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        registerReceiver(headsetReceiver, IntentFilter("android.intent.action.HEADSET_PLUG"))
        mediaButtonComponent =
            ComponentName(packageName, MediaControlButtonReceiver::class.java.name)
        audioManager?.registerMediaButtonEventReceiver(mediaButtonComponent)
        // The session starts with a duration of -1 in its metadata and takes both media buttons
        // and transport controls; its callback object is MusicPlayerServiceInitMediaSession1.
        mediaSession = MediaSessionCompat(applicationContext, "Tag", null, null)
        val build: MediaMetadataCompat.Builder = MediaMetadataCompat.Builder()
        if (mediaSession != null) {
            build.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1)
            mediaSession!!.setMetadata(build.build())
        }
        mediaSession!!.setFlags(
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
            MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
        )
        mediaSession!!.isActive = true
        // hand the session token to the browser service, once only
        mediaSession?.let {
            setSessionToken(it.sessionToken)
        }
        mediaSession?.setCallback(MusicPlayerServiceInitMediaSession1(), null)
        // Receives the same four actions that the notification buttons broadcast, including the
        // stop action.
        musicControlReceiver = BroadcastMusicControl()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.cyvero.gsplayer.action_next_music")
        intentFilter.addAction("com.cyvero.gsplayer.action_prive_music")
        intentFilter.addAction("com.cyvero.gsplayer.action_toggle_play_music")
        intentFilter.addAction("com.cyvero.gsplayer.action_stop")
        registerReceiver(musicControlReceiver, intentFilter)
        equalizerHelper = EqualizerHelperDB(this.applicationContext)
        equalizerDao = EqualizerDaoDB(equalizerHelper!!)

        updateRemoteClient()

        screenReceiver = ScreenActionReceiver()
        registerReceiver(
            screenReceiver,
            IntentFilter().also {
                it.addAction(Intent.ACTION_SCREEN_OFF)
                it.addAction(Intent.ACTION_SCREEN_ON)
            })
        presets.clear()
        this.equalizerDao?.getPresets()?.let {
            presets.addAll(
                it
            )
        }
        // The shake listener is registered only when shake control is enabled; ACTION_SHAKE
        // switches it later.
        if (ConfigApp.isShake) {
            registerShakeDetector()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onDeleteSong(songEvent: DeleteSong) {
        // Songs are removed by equality. currentIndex moves back when an earlier song is removed
        // and returns to the first song if it now points past the end.
        val index = playlist.indexOf(songEvent.song)
        if (index >= 0) {
            playlist.removeAt(index)
            // For example, with five songs and currentIndex 3, deleting the song at index 1 moves
            // currentIndex to 2, so the same song stays current.
            if (index < currentIndex) currentIndex--
            if (currentIndex >= playlist.size) currentIndex = 0
        }
    }

    /**
     * Undoes onCreate: receivers unregistered, the player and every effect released, the shake
     * listener, media-button receiver and session released, and focus abandoned. isRunning is
     * cleared first, so the headset and focus handlers no longer act.
     */
    override fun onDestroy() {
        super.onDestroy()
        isRunning = false
        EventBus.getDefault().unregister(this)
        unregisterReceiver(musicControlReceiver)
        unregisterReceiver(screenReceiver)
        unregisterReceiver(headsetReceiver)
        releasePlayer()
        equalizer?.release()
        bassBoost?.release()
        virtualizer?.release()
        presetReverb?.release()
        ShakeDetector.sensorManager?.unregisterListener(ShakeDetector.shakeDetector)
        audioManager?.unregisterMediaButtonEventReceiver(mediaButtonComponent)
        mediaSession?.release()
        audioManager?.abandonAudioFocus(this)
    }

    /**
     * Maps Control events to the same commands as the broadcasts and start actions; the stop event
     * is sent back as a stop start intent so all teardown runs in onStartCommand. Being sticky,
     * the subscription also receives the last Control posted when the service registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(control: Control) {
        when (control.action) {
            "com.cyvero.gsplayer.action_toggle_play_music" -> {
                togglePlayPause()
            }

            "com.cyvero.gsplayer.action_next_music" -> {
                playNextSong()
            }

            "com.cyvero.gsplayer.action_prive_music" -> {
                playPreviousSong()
            }

            "com.cyvero.gsplayer.action_stop" -> {
                Intent(this, MusicPlayerService::class.java).also {
                    it.action = "com.cyvero.gsplayer.action_stop"
                    startService(it)
                }
            }

        }
    }

    /**
     * Called once prepareAsync finishes. Playback starts through togglePlayPause, which still
     * needs audio focus, and only then are the equalizer, bass boost, virtualizer and reverb
     * rebuilt, because each is tied to the audio session of the player that just replaced the old
     * one. The album art goes to artView and, as a bitmap, to MusicPlayerServiceSetArtWork3, and
     * refreshAllUi redraws the rest.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        mediaPlayer = mp
        mediaPlayer?.setOnPreparedListener(this)
        mediaPlayer?.setOnCompletionListener(this)
        mediaPlayer?.setOnErrorListener(this)
        // Listeners learn the new song, with null as the second value.
        EventBus.getDefault().post(NowPlayingEvent(getCurrentSong(), null))
        togglePlayPause()
        applyEqualizer()
        applyBassBoost()
        applyVirtualizer()
        applyEnvironmentReverb()
        artView?.let {
            Glide.with(this).load(getCurrentSong()?.let {
                ContentUris.withAppendedId(
                    Uri.parse("content://media/external/audio/albumart"),
                    it.albumId
                )
            }).placeholder(AppConstants.randomThumbnail)
                .into(it)
        }
        Glide.with(this)
            .asBitmap()
            .load(
                getCurrentSong()?.let {
                    ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"),
                        it.albumId
                    )
                }
            )
            .into(MusicPlayerServiceSetArtWork3(this))
        refreshAllUi()
    }

    /**
     * Handles every start intent: media-button intents go to the session first, then the action
     * string picks a command, and intents without an action or with an unknown one do nothing
     * else. It always returns START_NOT_STICKY, so the system does not recreate the service after
     * killing it.
     */
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        super.onStartCommand(intent, flags, startId)
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        var action: String? = null
        if (intent != null) action = intent.action
        if (intent != null && action != null) {
            when (action) {
                "com.cyvero.gsplayer.action_setdata_player" -> {
                    // Runs the notification setup once per run: it marks the service running,
                    // creates a low-importance channel on Android 8 and later, builds the
                    // notification and puts the service in the foreground.
                    if (!isRunning) {
                        isRunning = true
                        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val notificationChannel =
                                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
                            notificationChannel.enableVibration(false)
                            notificationChannel.enableLights(true)
                            notificationChannel.setShowBadge(false)
                            notificationChannel.setLightColor(Color.GREEN)
                            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
                            getNotificationManager().createNotificationChannel(notificationChannel)
                        }
                        val nextIntent = Intent("com.cyvero.gsplayer.action_next_music")
                        val priveIntent = Intent("com.cyvero.gsplayer.action_prive_music")
                        val stopIntent = Intent("com.cyvero.gsplayer.action_stop")
                        // Each button broadcasts one of the actions that musicControlReceiver
                        // listens for.
                        val pendingIntent1 =
                            PendingIntent.getBroadcast(this, 0, Intent("com.cyvero.gsplayer.action_toggle_play_music"), PendingIntent.FLAG_UPDATE_CURRENT)
                        val pendingIntent3 = PendingIntent.getBroadcast(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                        val pendingIntent2 = PendingIntent.getBroadcast(this, 0, priveIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                        val pendingIntent4 = PendingIntent.getBroadcast(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                        val mainAppIntent = Intent(applicationContext, MusicPlayerAct::class.java)
                        mainAppIntent.action = "com.cyvero.gsplayer.action_openmain"
                        mainAppIntent.putExtra("com.cyvero.gsplayer.open_from_notifycation", true)
                        mainAppIntent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        // Tapping the notification opens the player screen, marked as opened from
                        // the notification and reusing an existing instance at the top of the
                        // stack.
                        val mainPendingIntent = PendingIntent.getActivity(this, 0, mainAppIntent, PendingIntent.FLAG_CANCEL_CURRENT)
                        var songTitle: String
                        var singerName: String
                        if (playlist.isNotEmpty()) {
                            songTitle = playlist[currentIndex].title.toString()
                            singerName = playlist[currentIndex].artist.toString()
                        } else {
                            songTitle = getString(R.string.txt_songs)
                            singerName = getString(R.string.tit_artist)
                        }
                        notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
                        notificationBuilder!!.setSmallIcon(R.drawable.logo)
                        notificationBuilder!!.setShowWhen(false)
                        notificationBuilder!!.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        notificationBuilder?.setContentTitle(songTitle)
                        notificationBuilder?.setContentText(singerName)
                        notificationBuilder?.setOngoing(true)
                        notificationBuilder?.setSubText(getString(R.string.now_playing))
                        notificationBuilder?.setPriority(NotificationCompat.PRIORITY_HIGH)
                        notificationBuilder?.setContentIntent(mainPendingIntent)
                        // Action order matters: index 1 is the pause button that
                        // updateNotification swaps, and the compact view shows indexes 0 to 2
                        // (previous, play/pause, next) but not Close.
                        notificationBuilder?.addAction(R.drawable.noti_prive, "Prive", pendingIntent2)
                        notificationBuilder?.addAction(R.drawable.noti_pause, "Pause", pendingIntent1)
                        notificationBuilder?.addAction(R.drawable.noti_next, "next", pendingIntent3)
                        notificationBuilder?.addAction(R.drawable.noti_close, "Close", pendingIntent4)
                        val mediaStyle = MediaStyle()
                        mediaStyle.setShowActionsInCompactView(0, 1, 2)
                        mediaStyle.setMediaSession(mediaSession?.sessionToken)
                        notificationBuilder?.setStyle(mediaStyle)
                        startForeground(notificationId, notificationBuilder?.build())
                        updateRemoteClient()
                    }
                }

                "com.cyvero.gsplayer.action_toggle_play_music" -> {
                    togglePlayPause()
                }

                "com.cyvero.gsplayer.action_next_music" -> {
                    playNextSong()
                }

                "com.cyvero.gsplayer.action_prive_music" -> {
                    playPreviousSong()
                }

                "ACTION_SHAKE" -> {
                    // Reads ConfigApp.isShake again: when on, a fresh detector is registered; when
                    // off, the current one is unregistered and the shared detector fields are
                    // cleared.
                    if (ConfigApp.isShake) {
                        registerShakeDetector()
                    } else {
                        if (ShakeDetector.sensorManager != null) {
                            ShakeDetector.sensorManager!!.unregisterListener(ShakeDetector.shakeDetector)
                        }
                        ShakeDetector.sensorManager = null
                        ShakeDetector.shakeDetector = null
                    }
                }

                "com.cyvero.gsplayer.action_change_preset_equalizer" -> {
                    // The preset number arrives in an extra named like the action and defaults to
                    // 0.
                    val presetNumber = intent.getIntExtra("com.cyvero.gsplayer.action_change_preset_equalizer", 0)
                    applyEqualizerPreset(presetNumber)
                }

                "com.cyvero.gsplayer.equalizer_slider_change" -> {
                    val equalizerSliderIndex = intent.getIntExtra("com.cyvero.gsplayer.equalizer_slider_change", 0)
                    val equalizerValue = intent.getIntExtra("com.cyvero.gsplayer.equalizer_slider_values", 0)
                    // Moves one band directly, only while the equalizer is enabled; for example,
                    // extras 2 and 300 set band 2 to level 300.
                    if (ConfigApp.equalizerStatus) equalizer?.setBandLevel(equalizerSliderIndex.toShort(), equalizerValue.toShort())
                }

                "com.cyvero.gsplayer.bassboster_strength" -> {
                    // Changes the strength in place without a rebuild, creating a bass boost only
                    // if none exists; when there is no player to build it on, the command ends
                    // early.
                    val bassBossterStrength = intent.getIntExtra("com.cyvero.gsplayer.bassboster_strength", 0)
                    if (ConfigApp.bassBossterStatus) {
                        try {
                            if (bassBoost == null) {
                                bassBoost = if (mediaPlayer != null) BassBoost(effectPriority, mediaPlayer!!.audioSessionId) else null
                                bassBoost?.enabled = true
                                if (bassBoost == null) return START_NOT_STICKY
                            }
                            bassBoost?.setStrength(bassBossterStrength.toShort())
                        } catch (ignored: Exception) {
                        }
                    }
                }

                "com.cyvero.gsplayer.bassboster_status" -> {
                    applyBassBoost()
                }

                "com.cyvero.gsplayer.environment_mode" -> {
                    // Same steps as applyEnvironmentReverb, except that the reverb is attached to
                    // the player before its preset is set.
                    val selectedreverbMode = ConfigApp.environmentMode
                    if (ConfigApp.environmentStatus) {
                        if (presetReverb != null) {
                            presetReverb?.release()
                            presetReverb = null
                        }
                        try {
                            presetReverb = PresetReverb(effectPriority, 0)
                            mediaPlayer?.attachAuxEffect(presetReverb!!.id)
                            presetReverb!!.preset = selectedreverbMode.toShort()
                            presetReverb!!.enabled = true
                            mediaPlayer?.setAuxEffectSendLevel(0.5f)
                        } catch (e: Exception) {
                            if (presetReverb != null) {
                                presetReverb?.release()
                                presetReverb = null
                            }
                            showToast(e.message.toString())
                        }
                    } else {
                        if (presetReverb != null) {
                            presetReverb!!.release()
                            presetReverb = null
                        }
                    }
                }

                "com.cyvero.gsplayer.environment_status" -> {
                    applyEnvironmentReverb()
                }

                "com.cyvero.gsplayer.virtualizer_strength" -> {
                    val virtualizerStrength = intent.getIntExtra("com.cyvero.gsplayer.virtualizer_strength", 0)
                    if (ConfigApp.virtualizerStatus) {
                        try {
                            if (virtualizer == null) {
                                // Changes the strength in place, creating a virtualizer only when
                                // none exists, and ends early if there is no player to build it
                                // on.
                                virtualizer = if (mediaPlayer != null) Virtualizer(effectPriority, mediaPlayer!!.audioSessionId) else null
                                virtualizer?.enabled = true
                                if (virtualizer == null) return START_NOT_STICKY
                            }
                            virtualizer?.setStrength(virtualizerStrength.toShort())
                        } catch (ignored: Exception) {
                        }
                    }
                }

                "com.cyvero.gsplayer.virtualizer_status" -> {
                    applyVirtualizer()
                }

                "com.cyvero.gsplayer.equalizer_status" -> {
                    applyEqualizer()
                }

                "com.cyvero.gsplayer.action_restart_music" -> {
                    // Restarts the current song from 0 only while it is actually playing.
                    if (isRunning && mediaPlayer != null && mediaPlayer!!.isPlaying) {
                        mediaPlayer?.seekTo(0)
                    }
                }

                "com.cyvero.gsplayer.set_timmer" -> {
                    // The extra holds the timer length in milliseconds; any running timer and the
                    // countdown clock are reset first, and a value of 0 only cancels. For example,
                    // 900000 builds a new MusicPlayerServiceSetTimmer1 from that length and a 1000
                    // ms step, and an attached clock counts down the same 15 minutes.
                    val milliSecond = intent.getLongExtra("com.cyvero.gsplayer.set_timmer", 0)
                    if (sleepTimer != null) {
                        sleepTimer?.cancel()
                        if (timerClock != null) {
                            timerClock!!.visibility = View.GONE
                            timerClock!!.resetCountdownTimer()
                        }
                    }
                    if (milliSecond.toInt() != 0) {
                        sleepTimer = MusicPlayerServiceSetTimmer1(this@MusicPlayerService, milliSecond, milliSecond, 1000L)
                        if (timerClock != null) {
                            timerClock!!.visibility = View.VISIBLE
                            timerClock!!.startCountDown(milliSecond)
                        }
                        sleepTimer?.start()
                    } else {
                        sleepTimer?.cancel()
                        sleepTimer = null
                    }
                }

                "com.cyvero.gsplayer.action_stop" -> {
                    // Full stop: listeners are told, then the timer, views, player, focus and all
                    // effects are torn down and the queue is emptied. The remote client and
                    // notification are cleared only if the service was running, and isRunning is
                    // reset so the next set-data action builds them again.
                    EventBus.getDefault().post(StopService(1, true))
                    if (sleepTimer != null) {
                        sleepTimer!!.cancel()
                        sleepTimer = null
                    }
                    if (timerClock != null) timerClock!!.visibility = View.GONE
                    playerView?.visibility = View.GONE
                    playerView?.setPlayerState(false)
                    playerView?.bindSong(null)
                    releasePlayer()
                    audioManager?.abandonAudioFocus(this@MusicPlayerService)
                    if (presetReverb != null) {
                        presetReverb!!.release()
                        presetReverb = null
                    }
                    if (virtualizer != null) {
                        virtualizer?.release()
                        virtualizer = null
                    }
                    if (bassBoost != null) {
                        bassBoost?.release()
                        bassBoost = null
                    }
                    if (equalizer != null) {
                        equalizer?.release()
                        equalizer = null
                    }
                    playlist.clear()
                    // A NowPlayingEvent with a null song tells listeners that nothing is playing.
                    EventBus.getDefault().post(NowPlayingEvent(null, null))
                    if (isRunning) {
                        if (remoteClient != null) {
                            // The remote client is set to stopped and its metadata is cleared
                            // before it is unregistered.
                            remoteClient!!.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED)
                            val metadataBuilder = remoteClient!!.editMetadata(true)
                            metadataBuilder.clear()
                            metadataBuilder.apply()
                            audioManager!!.unregisterRemoteControlClient(remoteClient)
                            remoteClient = null
                        }
                        // On Android 10 and later the channel is deleted and the service leaves
                        // the foreground with its notification removed; on 8 and 9 only the
                        // channel is deleted; below 8 only stopForeground runs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            try {
                                getNotificationManager().deleteNotificationChannel(channelId)
                            } catch (ignored: Exception) {
                            }
                            stopForeground(true)
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            try {
                                getNotificationManager().deleteNotificationChannel(channelId)
                            } catch (ignored: Exception) {
                            }
                        } else {
                            stopForeground(true)
                        }
                        // The explicit cancel runs on every version, after the branch above.
                        getNotificationManager().cancel(notificationId)
                    }
                    isRunning = false
                }

            }
        }
        return START_NOT_STICKY
    }

    /**
     * Looks up the current song in the DEFAULT_FAVORITE table, reassigning the shared
     * playlistHelper and playlistDao to that table on every call.
     */
    fun isFavorite(): Boolean {
        var found = false
        playlistHelper = PlaylistSongSqLiteHelperDB(this, "DEFAULT_FAVORITE")
        playlistDao = PlaylistSongDaoDB(playlistHelper!!)
        val favorite = playlistDao!!.findSong(getCurrentSong())
        if (favorite != null) {
            found = true
        }
        return found
    }

    /**
     * When enabled, always builds a new equalizer on the current session, resets its bands and
     * applies ConfigApp.presetNumber through applyEqualizerPreset, which reuses the equalizer just
     * built. When disabled it releases the old one.
     */
    fun applyEqualizer() {
        if (ConfigApp.equalizerStatus) {
            if (equalizer != null) {
                equalizer?.release()
                equalizer = null
            }
            try {
                equalizer = mediaPlayer?.let { Equalizer(effectPriority, it.audioSessionId) }
                equalizer?.setProperties(Equalizer.Settings("Equalizer;curPreset=-1;numBands=5;band1Level=0;band2Level=0;band3Level=0;band4Level=0;band5Level=0;"))
                equalizer?.enabled = true
                applyEqualizerPreset(ConfigApp.presetNumber)
            } catch (ignored: Exception) {
            }
        } else {
            if (equalizer != null) {
                equalizer!!.release()
                equalizer = null
            }
        }
    }

    fun getProgressRunnable(): Runnable {
        return lazyProgressRunner.value
    }

    /**
     * The field is lateinit and is first set by the set-data action or by updateNotification, so
     * calling this earlier throws.
     */
    fun getNotificationManager(): NotificationManager {
        return notificationManager
    }


    fun getScreenReceiver(): ScreenActionReceiver {
        return screenReceiver
    }

    fun isPlaying(): Boolean {
        return if (mediaPlayer != null) mediaPlayer?.isPlaying == true else false
    }

    /**
     * Registers a legacy RemoteControlClient once; it sends media-button presses as broadcasts to
     * MediaControlButtonReceiver, the component registered in onCreate. A failure is ignored and
     * leaves the field null, so a later call tries again.
     */
    fun updateRemoteClient() {
        if (remoteClient == null) {
            try {
                val mediaButtonIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
                mediaButtonIntent.component = mediaButtonComponent
                val mediaPendingIntent =
                    PendingIntent.getBroadcast(applicationContext, 0, mediaButtonIntent, 0)
                remoteClient = RemoteControlClient(mediaPendingIntent)
                remoteClient!!.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY or
                        RemoteControlClient.FLAG_KEY_MEDIA_PAUSE or
                        RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE or
                        RemoteControlClient.FLAG_KEY_MEDIA_STOP or
                        RemoteControlClient.FLAG_KEY_MEDIA_NEXT or
                        RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS)
                audioManager?.registerRemoteControlClient(remoteClient)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Jumps to the given position in milliseconds and updates positionView at once instead of
     * waiting for the next tick.
     */
    fun seekTo(event: Int) {
        if (mediaPlayer != null) {
            mediaPlayer!!.seekTo(event)
            if (positionView != null) {
                positionView?.text = mediaPlayer?.let { AppUtils.formatDuration(it.currentPosition) }
            }
        }
    }

    /**
     * Sends the set-data action to this service, so the notification setup runs in onStartCommand;
     * it has no effect while isRunning is already true.
     */
    fun sendSetDataIntent() {
        val intent = Intent(this, MusicPlayerService::class.java)
        intent.action = "com.cyvero.gsplayer.action_setdata_player"
        startService(intent)
    }

    /**
     * Stops, resets and releases the player, then zeroes the progress views and cancels their
     * pending refresh loops. stop throws IllegalStateException in states where it is not allowed,
     * such as on an unprepared player, so it is caught on its own and reset and release still run.
     */
    @SuppressLint("SetTextI18n")
    fun releasePlayer() {
        try {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer!!.stop()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (seekBar != null) {
            seekBar!!.setProgress(0)
            seekBar!!.removeCallbacks(getProgressRunnable())
        }
        if (circularSeekBar != null) {
            circularSeekBar?.setProgress(0f)
            circularSeekBar?.removeCallbacks(circularUpdater)
        }
        if (progressBar != null) {
            progressBar!!.progress = 0
            progressBar!!.removeCallbacks(progressUpdater)
        }
        if (positionView != null) {
            positionView?.text = "00:00"
            // The progress runnable is also removed from positionView in case it was posted there.
            positionView?.removeCallbacks(getProgressRunnable())
        }
    }

    /**
     * Only the title is copied into the queued song that equals oldSong; its other fields keep
     * their old values.
     */
    fun replaceSong(oldSong: Song, newSong: Song) {
        if (playlist.contains(oldSong)) {
            val index = playlist.indexOf(oldSong)
            playlist[index].title = newSong.title
            refreshAllUi()
        }
    }

    /**
     * Pushes the state and the current song's artist, album and title to the remote client, and
     * does nothing when there is no client or the queue is empty. The transport flags here are
     * narrowed to previous, next and play/pause.
     */
    fun updatePlaybackState(state: Int) {
        if (remoteClient != null && playlist.isNotEmpty()) {
            remoteClient!!.setPlaybackState(state)
            remoteClient!!.setTransportControlFlags(
                RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                    or RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                    or RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
            )
            remoteClient!!.editMetadata(true)
                .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, getCurrentSong()?.artist)
                .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, getCurrentSong()?.album)
                .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, getCurrentSong()?.title)
                .apply()
        }
    }

    override fun onBind(arg0: Intent): IBinder {
        return binder
    }

    /**
     * At the end of a song the remote client shows paused, then playNextSong applies the shuffle
     * and loop rules.
     */
    override fun onCompletion(mp: MediaPlayer) {
        updatePlaybackState(RemoteControlClient.PLAYSTATE_PAUSED)
        playNextSong()
    }

    /**
     * Any player error skips to the next song; returning true marks the error as handled, so
     * MediaPlayer does not also call onCompletion.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        playNextSong()
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onLoveSong(loveSongEvent: LoveSongEvent) {
    }

    /**
     * Returning null refuses every media browser connection.
     */
    override fun onGetRoot(clientPackageName: String, i: Int, bundle: Bundle?): MediaBrowserServiceCompat.BrowserRoot? {
        return null
    }

    override fun onLoadChildren(parentId: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>?>) {}
}
