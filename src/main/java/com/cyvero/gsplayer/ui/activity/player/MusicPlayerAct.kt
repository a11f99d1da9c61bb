/*
 * Full-screen player activity showing the current song, seek bar, shuffle and loop buttons, a
 * drag-sortable queue in a sliding panel, a sleep-timer clock and a native ad beside the vinyl
 * art. onCreate reads shuffle and loop state from preferences, wires every listener, starts the ad
 * load and creates the queue adapter last. When the base class reports the music service
 * connected, this screen hands its views and adapter to the service, which then keeps them
 * current. Queue edits change the service's playlist in place and keep its currentIndex on the
 * playing song. Back presses collapse the panel before leaving through an interstitial or to the
 * main screen.
 */
package com.cyvero.gsplayer.ui.activity.player

import android.animation.Animator
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.cyvero.customnativeads.TemplateView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterNowPlaying
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.callback.CallbackSongOnClickListener
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongDaoDB
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongSqLiteHelperDB
import com.cyvero.gsplayer.eventbus.LoveSongEvent
import com.cyvero.gsplayer.eventbus.StopService
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.ui.activity.lyrics.LyricsViewerAct
import com.cyvero.gsplayer.ui.activity.main.MainAct
import com.cyvero.gsplayer.ui.dialog.DialogSelectSong
import com.cyvero.gsplayer.ui.dialog.moresong.DialogMoreSongListener
import com.cyvero.gsplayer.ui.dialog.moresong.DialogMoreSongUltil
import com.cyvero.gsplayer.utils.AdsInterestialUtils
import com.cyvero.gsplayer.utils.FileProvider
import com.cyvero.gsplayer.utils.PreferenceUtils
import com.cyvero.gsplayer.widget.DragSortRecycler
import com.cyvero.gsplayer.widget.fliptimerviewlibrary.CountDownClock
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.PlayerClickListener2

class MusicPlayerAct : BaseActivity(), CallbackSongOnClickListener {

    override fun onMusicServiceDisconnected() {}

    /**
     * Reads nowPlayingAdapter, which is lateinit and assigned only at the end of onCreate, so this
     * throws if the connection is reported before that assignment.
     */
    override fun onMusicServiceConnected() {
        if (musicService != null) {
            // Hand the player views to the service so it can keep them up to date
            musicService?.let { service ->
                service.titleView = findViewById<TextView>(R.id.tvNameSong)
                service.artistView = findViewById<TextView>(R.id.tvArtist)
                service.positionView = findViewById<TextView>(R.id.tv_time)
                service.durationView = findViewById<TextView>(R.id.tv_duration)
                service.seekBar = findViewById<SeekBar>(R.id.seekPlayer)
                service.bigPlayIcon = findViewById<ImageButton>(R.id.btnPlayPause)
                // The service gets the same adapter this screen shows, so queue edits made here
                // redraw through service.nowPlayingAdapter.
                service.nowPlayingAdapter = nowPlayingAdapter
                service.favoriteButton = findViewById<ImageButton>(R.id.btnFavorite)
                service.coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinator)
                service.artView = findViewById<CircleImageView>(R.id.imgAvt)
                service.visualizerAnimation = findViewById<LottieAnimationView>(R.id.lottiePLayerDisk)
            }
            // Pushes the current song's state into the views that were just handed over.
            musicService?.refreshMiniPlayerUi()

            // Clearing before copying keeps repeated connections from duplicating rows; if the
            // service has no playlist, the list stays empty.
            nowPlayingSongs?.clear()
            musicService?.playlist?.let { nowPlayingSongs?.addAll(it) }
            nowPlayingSongs?.let { nowPlayingAdapter.updateSongs(it) }

            // The service's clock reference is replaced by this screen's view; a running sleep
            // timer restarts the countdown from service.lastSkipTime and shows the clock,
            // otherwise the clock is hidden.
            musicService?.let { service ->
                val timerProgramCountdown = findViewById<CountDownClock>(R.id.timerProgramCountdown)
                service.timerClock = timerProgramCountdown
                if (service.sleepTimer != null) {
                    timerProgramCountdown.startCountDown(service.lastSkipTime)
                    service.timerClock?.visibility = View.VISIBLE
                } else {
                    timerProgramCountdown.visibility = View.GONE
                }
            }
        }
    }

    override fun onVideoServiceDisconnected() {
    }

    override fun onServicesBound() {}
    override fun onServicesUnbound() {}

    /**
     * The helper and the dialog it builds are kept so the menu callbacks and onDestroy can dismiss
     * the dialog.
     */
    private var moreSongDialogUtil: DialogMoreSongUltil? = null
    private var moreSongDialog: Dialog? = null

    /**
     * Opened in onCreate on the "DEFAULT_FAVORITE" name; playlistSongDao wraps this helper.
     */
    private var playlistDbHelper: PlaylistSongSqLiteHelperDB? = null
    var playlistSongDao: PlaylistSongDaoDB? = null
    var preferenceUtils: PreferenceUtils? = null
    /**
     * Taken from the launching intent and read by onBackPressed to choose where back leads.
     */
    private var openedFromNotification = false

    /**
     * Assigned at the end of onCreate; reading it earlier throws.
     */
    lateinit var nowPlayingAdapter: AdapterNowPlaying
    /**
     * This screen's copy of the service queue, refilled on each service connection.
     */
    var nowPlayingSongs: ArrayList<Song>? = ArrayList()

    /**
     * Steps run in order: layout, window flags, preferences, database, button icons, listeners, ad
     * load, then the queue adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_player)

        val window = getWindow()
        val decorView = window.getDecorView()
        // Lets the layout draw behind the system bars while keeping its insets stable.
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = option
        preferenceUtils = PreferenceUtils()
        // A selected TextView is what lets a marquee-ellipsized title scroll.
        findViewById<TextView>(R.id.tvNameSong).isSelected = true

        // Defaults to false when the extra is absent.
        openedFromNotification = intent.getBooleanExtra("com.cyvero.gsplayer.open_from_notifycation", false)

        playlistDbHelper = PlaylistSongSqLiteHelperDB(this, "DEFAULT_FAVORITE")
        playlistSongDao = PlaylistSongDaoDB(playlistDbHelper!!)

        findViewById<ConstraintLayout>(R.id.navControl).setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // The shuffle icon mirrors the stored flag; tapping the button is handled by
        // PlayerClickListener2 code 9.
        if (preferenceUtils!!.getBoolean("com.cyvero.gsplayer.shuffle_mode"))
            findViewById<ImageButton>(R.id.btnShuffle).setImageResource(R.drawable.ic_shuffle_on)
        else
            findViewById<ImageButton>(R.id.btnShuffle).setImageResource(R.drawable.ic_shuffle_off)

        // Loop mode mapping: 0 shows ic_loop_off, 999 ic_loop_on and 1 ic_loop_one; any other
        // stored value leaves the layout's default icon.
        when (preferenceUtils!!.getInt("com.cyvero.gsplayer.loop_mode")) {
            0-> findViewById<ImageButton>(R.id.btnLoop).setImageResource(
                R.drawable.ic_loop_off)
            999->findViewById<ImageButton>(R.id.btnLoop).setImageResource(R.drawable.ic_loop_on)
            1->findViewById<ImageButton>(R.id.btnLoop).setImageResource(R.drawable.ic_loop_one)
        }

        findViewById<SeekBar>(R.id.seekPlayer).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek; progress set from code reports fromUser false, so those
                // updates never seek.
                if (fromUser) musicService?.seekTo(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // The helper works as an item decoration, a touch listener and a scroll listener, so all
        // three registrations below are needed for dragging.
        val dragSortRecycler = DragSortRecycler()

        // A drag starts only from the row's handle view.
        dragSortRecycler.setViewHandleId(R.id.rowHandle)

        dragSortRecycler.setOnItemMovedListener(object : DragSortRecycler.OnItemMovedListener {
            // Moves the song inside the service playlist, then finds the playing song by indexOf
            // so currentIndex follows it. Example: [A, B, C] playing B at 1; dragging A from 0 to
            // 2 gives [B, C, A] and currentIndex 0.
            override fun onItemMoved(from: Int, to: Int) {
                musicService?.let { service ->
                    val movingItem = service.playlist[from]
                    // Captured before reordering so it still names the song that was playing.
                    val currentItem = service.getCurrentSong()
                    service.playlist.removeAt(from)
                    service.playlist.add(to, movingItem)
                    service.nowPlayingAdapter?.updateSongs(service.playlist)
                    service.currentIndex = service.playlist.indexOf(currentItem)
                }
            }
        })

        findViewById<RecyclerView>(R.id.rvNowPlaying).addItemDecoration(dragSortRecycler)
        findViewById<RecyclerView>(R.id.rvNowPlaying).addOnItemTouchListener(dragSortRecycler)
        findViewById<RecyclerView>(R.id.rvNowPlaying).setOnScrollListener(dragSortRecycler.scrollListener)

        // The sliding panel's touch handling is switched off while a row is being dragged and on
        // again when the drag ends. The enable and disable calls must stay paired.
        dragSortRecycler.setOnDragStateChangedListener(object : DragSortRecycler.OnDragStateChangedListener {
            override fun onDragStarted() {
                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setTouchEnabled(false)
                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setEnabled(false)
            }

            override fun onDragEnded() {
                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setTouchEnabled(true)
                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setEnabled(true)
            }
        })

        // Each button shares PlayerClickListener2 with this activity and gets a distinct code;
        // what each code does is decided inside that class.
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener(PlayerClickListener2(3, this))
        findViewById<ImageButton>(R.id.btnSleepTimer).setOnClickListener(PlayerClickListener2(4, this))

        // Acts only while the ad is visible: fades the vinyl art in, then hides this button and
        // slides the ad out to the right.
        findViewById<ImageView>(R.id.btnHideAds).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {


                if (findViewById<TemplateView>(R.id.nativeAdsView).visibility==View.VISIBLE){
                    YoYo.with(Techniques.FadeIn)
                        .duration(300)
                        .repeat(0)
                        .onStart(object : YoYo.AnimatorCallback{
                            override fun call(p0: Animator?) {
                            }
                        })
                        .onEnd(object : YoYo.AnimatorCallback{
                            override fun call(p0: Animator?) {
                                findViewById<ImageView>(R.id.btnHideAds).visibility=View.GONE
                                YoYo.with(Techniques.SlideOutRight).duration(1000).repeat(0).playOn(
                                    findViewById<TemplateView>(
                                        R.id.nativeAdsView
                                    ))
                            }

                        }).playOn(findViewById<ConstraintLayout>(R.id.vinylView))

                }
            }
        })

        findViewById<ImageButton>(R.id.btnFavorite).setOnClickListener(PlayerClickListener2(5, this))
        findViewById<ImageButton>(R.id.btnPrive).setOnClickListener(PlayerClickListener2(6, this))
        findViewById<ImageButton>(R.id.btnNext).setOnClickListener(PlayerClickListener2(7, this))
        findViewById<ImageButton>(R.id.btnPlayPause).setOnClickListener(PlayerClickListener2(8, this))
        findViewById<ImageButton>(R.id.btnShuffle).setOnClickListener(PlayerClickListener2(9, this))
        findViewById<ImageButton>(R.id.btnLoop).setOnClickListener(PlayerClickListener2(10, this))
        findViewById<ImageButton>(R.id.btn_NowPlaying).setOnClickListener(PlayerClickListener2(0, this))
        findViewById<Button>(R.id.btnClearAll).setOnClickListener(PlayerClickListener2(1, this))
        findViewById<Button>(R.id.btnAddSongToPlaylist).setOnClickListener(PlayerClickListener2(2, this))
        // A new menu helper is built on every tap for the current song; with no current song,
        // createDialog is skipped, moreSongDialog becomes null and nothing shows.
        findViewById<ImageButton>(R.id.btnMore).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                moreSongDialogUtil = DialogMoreSongUltil(this@MusicPlayerAct, object : DialogMoreSongListener {
                    override fun onPlayNextClick() {
                        // Passes the current song to the service's addSongNext.
                        musicService?.getCurrentSong()?.let { musicService?.addSongNext(it) }
                        moreSongDialog?.dismiss()
                    }

                    override fun onAddToPlaylistClick() {
                        // The interstitial is shown first; the playlist picker opens and the menu
                        // closes only in onAdClosed.
                        AdsInterestialUtils.getInstance().showAd(this@MusicPlayerAct, object : AdsInterestialUtils.AdmobListener {
                            override fun onAdClosed() {
                                addSongToPlaylist(musicService?.getCurrentSong())
                                moreSongDialog?.dismiss()
                            }
                        })

                    }

                    override fun onRemoveFromPlaylistClick() {
                        moreSongDialog?.dismiss()
                    }

                    override fun onDetailsClick() {
                    }

                    override fun onShareClick() {
                        // The song is null when no service is bound.
                        val song : Song? = if (musicService != null) {
                            musicService!!.getCurrentSong()
                        } else {
                            null
                        }
                        val mShareFile=song!!.path
                        if (mShareFile != null) {
                            FileProvider().shareFile(baseContext,mShareFile)
                        }
                        moreSongDialog?.dismiss()

                    }

                    override fun onCancelClick() {//cancel
                        moreSongDialog?.dismiss()
                    }

                    override fun onDeleteClick() {
                    }

                }, false, true, musicService?.getCurrentSong(), this@MusicPlayerAct)
                // createDialog runs only for a non-null current song, so show() is a no-op
                // otherwise.
                moreSongDialog = musicService?.getCurrentSong()?.let { moreSongDialogUtil?.createDialog(it) }
                moreSongDialog?.show()




            }

        })

        // The lyrics screen starts only after the interstitial is closed.
        findViewById<Button>(R.id.btnLyricViewer).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
             AdsInterestialUtils.getInstance().showAd(this@MusicPlayerAct, object : AdsInterestialUtils.AdmobListener {
                 override fun onAdClosed() {
                     startActivity(Intent(this@MusicPlayerAct,
                         LyricsViewerAct::class.java))
                 }
             })


            }

        })




        // Video in the native ad starts muted.
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        val id=getString(R.string.ads_native_id)
        val builder = AdLoader.Builder(this, id)
        builder.withNativeAdOptions(adOptions)
        // All ad setup is skipped when the layout has no native ad view.
        if ((findViewById<TemplateView>(R.id.nativeAdsView)) != null) {
            builder.forNativeAd {
               if (findViewById<TemplateView>(R.id.nativeAdsView) != null ){
                    findViewById<TemplateView>(R.id.nativeAdsView).setNativeAd(it)
                }
            }

            builder.withAdListener(object : AdListener() {
                // On failure the ad and its hide button disappear and the vinyl art zooms back in.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    findViewById<TemplateView>(R.id.nativeAdsView).visibility = View.GONE
                    findViewById<ImageView>(R.id.btnHideAds).visibility=View.GONE
                    YoYo.with(Techniques.ZoomInRight)
                        .duration(300)
                        .repeat(0)
                        .playOn(findViewById<ConstraintLayout>(R.id.vinylView))

                }

                // On success the vinyl art fades out, and only when that fade ends are the hide
                // button and ad shown, the ad sliding in over one second.
                override fun onAdLoaded() {
                    if (findViewById<ConstraintLayout>(R.id.vinylView) != null) {

                        YoYo.with(Techniques.FadeOut)
                            .duration(300)
                            .repeat(0)
                            .onEnd(object : YoYo.AnimatorCallback {
                                override fun call(p0: Animator?) {
                                    // Runs after the fade ends, so this checks the view is still
                                    // found before touching the ad views.
                                    if (findViewById<CircleImageView>(R.id.imgAvt) != null) {
                                        findViewById<ImageView>(R.id.btnHideAds).visibility=View.VISIBLE
                                        findViewById<TemplateView>(R.id.nativeAdsView).visibility=View.VISIBLE
                                        YoYo.with(Techniques.SlideInRight)
                                            .duration(1000)
                                            .repeat(0)
                                            .playOn(findViewById<TemplateView>(R.id.nativeAdsView))
                                    }
                                }
                            }).playOn(findViewById<ConstraintLayout>(R.id.vinylView))
                    }
                }
            })
            builder.build()

            // These IDs are set as test devices in the global request configuration before the
            // load below, so ad requests from those devices are served test ads.
            val testDeviceIds = listOf(
                "FBC598FCD45CE746DDFA36F5F7DC853C", "B989BCAD52A558D37AFC3C508D411920",
                "B7BDBD9D8DA4A2C27F19DD4814393CD2", "5A8167409A32C7D3AB959286717678D3",
                "55ECB36F8A4DE2D4BD04AF5B9C6171B2", "A3CB6347381A41726CB00A2E402A5121",
                "1898043E9C40FB409D52C3DF62F075D4"
            )
            val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
            MobileAds.setRequestConfiguration(configuration)

            // The loader built from the configured builder; loadAd starts the request whose result
            // reaches the listeners above.
            val adLoader: AdLoader = builder.build()
            adLoader.loadAd(AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build())

        }
        // The activity is also the click callback (onSongClicked, onSongMenuClicked); the lambda
        // scrolls the queue to the position the adapter passes.
        nowPlayingAdapter =AdapterNowPlaying(this, this) { scrollTo ->
            findViewById<RecyclerView>(R.id.rvNowPlaying).scrollToPosition(scrollTo)
        }

        findViewById<RecyclerView>(R.id.rvNowPlaying).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvNowPlaying).layoutManager = LinearLayoutManager(this,
            RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvNowPlaying).adapter = nowPlayingAdapter


    }

    /**
     * As a sticky subscriber it receives the last posted LoveSongEvent when registered; it only
     * switches the icon on when the current song is a favourite and never switches it off.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onLoveSong(favoriteEvent: LoveSongEvent) {
        if (musicService != null) {
            if (musicService?.isFavorite()!!) {
                findViewById<ImageButton>(R.id.btnFavorite).setImageResource(R.drawable.ic_favorite_on)
            }
        }
    }

    /**
     * Removes a song from the service queue by object and compares songs by path with the playing
     * one.
     */
    override fun onSongMenuClicked(song: Song, i: Int, view: View) {
        val currentSong  = musicService?.getCurrentSong()?.path
        // The song that is playing right now is never removed from the queue
        if (!song.path.equals(currentSong)) {
            musicService?.let { service ->
                service.playlist.remove(song)
                // Removing a row before the playing song shifts it down by one. Example: playing
                // index 3, removing index 1 makes it 2; removing index 5 leaves 3.
                if (i < service.currentIndex) {
                    service.currentIndex = service.currentIndex - 1
                }
                service.nowPlayingAdapter?.updateSongs(service.playlist)
            }
        }
    }

    /**
     * Tapping a row makes it the current index and starts playback from it.
     */
    override fun onSongClicked(song: Song, i: Int) {
        musicService?.currentIndex = i
        musicService?.startPlayback()
    }

    override fun onDestroy() {
        // Dismissing before destruction keeps the dialog's window from outliving the activity.
        if (moreSongDialog != null && moreSongDialog!!.isShowing) moreSongDialog!!.dismiss()
        super.onDestroy()
    }
    /**
     * Reacts only to type 1 with isStopService set: leaves this screen through the same back
     * logic, then posts a StopService of type 1 with the flag false.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun stopServiceMusic(event: StopService) {
        if (event.type == 1 && event.isStopService) {
            onBackPressed()
            EventBus.getDefault().post(StopService(1, false))
        }
    }
    /**
     * Refreshes the views each time the screen becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        refreshPlaybackState()
    }

    /**
     * An expanded, dragging or anchored panel is collapsed and consumes the press; otherwise the
     * screen is left.
     */
    override fun onBackPressed() {
        if (findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)!= null) {
            if (findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
                return
            } else if (findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
                return
            } else if (findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState ==SlidingUpPanelLayout.PanelState.ANCHORED){
                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
                return
            }
        }
        // Opened from the notification: back goes to the main screen instead of showing an ad.
        if (openedFromNotification) {
            val intentAct = Intent(this, MainAct::class.java)
            // If MainAct is already in the task, activities above it are cleared and that instance
            // is reused instead of a new one being created.
            intentAct.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intentAct)
            finish()
        } else {
            // Otherwise the interstitial is shown, and leaving happens only after it closes.
            AdsInterestialUtils.getInstance().showAd(this, object : AdsInterestialUtils.AdmobListener {
                override fun onAdClosed() {
                    proceedAfterAd()
                }
            })
        }
    }
    /**
     * Opens the add-to-playlist picker for [song]; nothing happens without a song.
     */
    fun addSongToPlaylist(song: Song?) {
        if (song != null) {
            // The picker gets a one-item list and a callback that ignores the songs-added event.
            DialogSelectSong.getDialogAddToPlaylist(this, arrayListOf(song), DialogSelectSongCallback()).show()
        }
    }

    /**
     * The service writes the current song's title, artist, times and buttons into the views this
     * screen handed it when it bound.
     */
    private fun refreshPlaybackState() {
        musicService?.refreshMiniPlayerUi()
    }

    /**
     * Sends back through the dispatcher, so registered back callbacks run first; with none, the
     * activity's default back handling applies.
     */
    private fun proceedAfterAd() {

        onBackPressedDispatcher.onBackPressed()
    }

}
