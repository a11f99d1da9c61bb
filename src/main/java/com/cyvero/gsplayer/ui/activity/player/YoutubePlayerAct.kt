/*
 * Runs the YouTube playback screen. In onServicesUnbound it hands the youtubeService its play
 * button, seek bar, text and loading views so the service updates them itself, then attaches the
 * player view and fills a now-playing list inside a sliding panel. Sticky EventBus subscribers
 * refresh that list, sync the favorite icon from the service, and close the screen on a type 2
 * StopService event. Transport buttons never touch the player directly; they send action strings
 * through sendYoutubeAction, while shuffle and loop state live in ConfigApp and favorites go
 * through YoutubeFavoriteDao.
 */
package com.cyvero.gsplayer.ui.activity.player

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterYTNowPlaying
import com.bumptech.glide.Glide
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.db.ytube.favorite.YoutubeFavoriteDao
import com.cyvero.gsplayer.db.ytube.favorite.YoutubeFavoriteSqLiteHelper
import com.cyvero.gsplayer.eventbus.LoveSongEvent
import com.cyvero.gsplayer.eventbus.RefreshYoutubeDatabase
import com.cyvero.gsplayer.eventbus.RefreshYoutubeNowPlayingData
import com.cyvero.gsplayer.eventbus.StopService
import com.cyvero.gsplayer.model.YoutubeItem
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.activity.main.MainAct
import com.cyvero.gsplayer.utils.AppConstants
import com.cyvero.gsplayer.utils.AppUtils
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_youtube_player.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class YoutubePlayerAct: BaseActivity(), AdapterYTNowPlaying.OnYoutubeItemClickListener {
    /**
     * When true, leaving by back or by a stop event also starts MainAct with CLEAR_TOP and
     * SINGLE_TOP, so the user lands in the main screen instead of wherever the notification was
     * tapped from.
     */
    var openFromNotification = false
    /**
     * These three lateinit fields are set in onCreate, before any listener that reads them can
     * fire.
     */
    lateinit var nowPlayingAdapter: AdapterYTNowPlaying
    lateinit var favoriteDbHelper: YoutubeFavoriteSqLiteHelper
    lateinit var youtubeFavoriteDao: YoutubeFavoriteDao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_player)
        setStatusBarColor(Color.BLACK)
        // Layout-stable plus layout-fullscreen lets the content draw under the status bar, which
        // is set to black just above.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // A TextView only runs a marquee ellipsize while selected, so this keeps a long title
        // scrolling if the layout asks for one.
        tvTitle.isSelected = true

        // The key must match the extra put by whatever builds the notification intent, spelling
        // included.
        openFromNotification = intent.getBooleanExtra("com.cyvero.gsplayer.open_from_notifycation", false)

        favoriteDbHelper = YoutubeFavoriteSqLiteHelper(this)
        youtubeFavoriteDao = YoutubeFavoriteDao(favoriteDbHelper)

        navControl.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        if (ConfigApp.shuffleModeYoutube) {
            btnShuffle.setImageResource(R.drawable.ic_shuffle_on)
        } else {
            btnShuffle.setImageResource(R.drawable.ic_shuffle_off)
        }

        // Loop mode: 0 = off, 1 = repeat one
        when (ConfigApp.loopModeYoutube) {
            // Any stored value other than 0 or 1 leaves btnLoop with the image from the layout.
            0 ->
                btnLoop.setImageResource(R.drawable.ic_loop_off)
            1 ->
                btnLoop.setImageResource(R.drawable.ic_loop_one)
        }

        seekPlayer.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek; progress set by the service while playing would
                // otherwise feed back into seekTo. The value is stored in positionSeconds and
                // passed to seekTo, so it is taken as seconds. With no player yet, a drag does
                // nothing.
                if (fromUser) {
                    youtubeService?.youTubePlayer?.let {
                        youtubeService?.positionSeconds = progress
                        it.seekTo(progress.toFloat())
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // Tapping the faded area behind the panel goes through onBackPressed, which collapses an
        // open panel.
        sliding_layout.setFadeOnClickListener { onPanelFadeClick(it) }

        btnBack.setOnClickListener { onBackButtonClick(it) }

        btnFavorite.setOnClickListener { toggleFavorite(it) }

        btnPrive.setOnClickListener { playPrevious(it) }

        btnNext.setOnClickListener { playNext(it) }

        btnPlayPause.setOnClickListener { togglePlayPause(it) }

        btnShuffle.setOnClickListener { toggleShuffle(it) }

        btnLoop.setOnClickListener { toggleLoop(it) }

        btn_NowPlaying.setOnClickListener { expandPanel(it) }

        btnMore.setOnClickListener { showMorePopupMenu(it) }

        imgDevelopYT.setOnClickListener { onDevelopImageClick(it) }

        // The activity is both context and click listener; rows start empty until
        // updateNowPlayingList fills them.
        nowPlayingAdapter = AdapterYTNowPlaying(this, this)
        rvNowPlaying.setHasFixedSize(true)
        rvNowPlaying.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvNowPlaying.adapter = nowPlayingAdapter

    }
    override fun onStart() {
        super.onStart()
        checkStoragePermission()
    }
    override fun finish() {
        super.finish()
        // Runs after every finish, including the one from a stop event, so the screen always
        // slides out downward with no enter animation.
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }
    /**
     * Being sticky, this also receives the last posted list as soon as the subscriber registers.
     * The null check skips the work when the player frame view isn't there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun refreshYoutubeNowPlayingData(refreshYoutubeNowPlayingData: RefreshYoutubeNowPlayingData) {
        if (frameYoutubeView != null) {
            attachYoutubeView(frameYoutubeView)
            updateNowPlayingList(refreshYoutubeNowPlayingData.list)
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun stopServiceMusic(stopService: StopService) {
        // Stop type 2 is the YouTube player
        if (stopService.type == 2) {
            // A type 2 event with isStopService false does nothing here, which is what the event
            // posted after finish carries.
            if (stopService.isStopService) {
                if (openFromNotification) {
                    val intent = Intent(this, MainAct::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(intent)
                }
                finish()
                EventBus.getDefault().post(
                    StopService(
                    2,
                    false)
                )
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onLoveSong(songEvent: LoveSongEvent) {
        // The icon follows the service's current favorite state.
        if (youtubeService != null) {
            val isLove = youtubeService!!.isFavorite
            if (isLove) {
                btnFavorite.setImageResource(R.drawable.ic_favorite_on)
            } else {
                btnFavorite.setImageResource(R.drawable.ic_favorite)
            }
        }
    }
    /**
     * The parameter named position holds the tapped item itself; the panel is hidden first so the
     * player is visible when that item starts.
     */
    override fun onItemClick(position: YoutubeItem, type: Int) {
        sliding_layout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        youtubeService?.playItem(position)
    }
    override fun onBackPressed() {
        // An expanded, dragging or anchored panel is collapsed and the screen stays; only a
        // collapsed or hidden panel lets back leave the activity.
        if (sliding_layout != null &&
            (sliding_layout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED
                    || sliding_layout.panelState == SlidingUpPanelLayout.PanelState.DRAGGING
                    || sliding_layout.panelState == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            sliding_layout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        } else {
            if (openFromNotification) {
                val intent = Intent(this, MainAct::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                finish()
            } else
                super.onBackPressed()
        }
    }
    /**
     * Of the service callbacks here only onServicesUnbound does any work; the others are empty.
     */
    override fun onServicesBound() {
    }
    override fun onMusicServiceConnected() {
    }
    override fun onVideoServiceConnected() {
    }
    override fun onServicesUnbound() {
        // The service keeps these view references and writes to them itself; they must be set
        // before updatePlayerUi so that update lands on this screen's views.
        youtubeService?.run {
            playButton = btnPlayPause
            favoriteButton = btnFavorite
            titleText = tvTitle
            artistText = tvArtist
            loadingIndicator = this@YoutubePlayerAct.loadingIndicator
            seekBar = seekPlayer
            positionText = tvDuration
            durationText = tvMaxDuration
            loadingAnimation = lottieLoadingView
        }
        youtubeService?.updatePlayerUi()
        attachYoutubeView(frameYoutubeView)
        // With no related items the list keeps whatever it already shows.
        youtubeService?.relatedItems?.let {
            updateNowPlayingList(it)
        }
    }
    override fun onMusicServiceDisconnected() {
    }
    override fun onVideoServiceDisconnected() {
    }
    private fun openInYoutube(url: String) {
        // The argument is a video id, as showOpenInYoutubeDialog passes; vnd.youtube targets an
        // installed app, and when resolveActivity finds none the web watch URL opens instead.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$url"))
        // Fall back to the browser when no app handles the YouTube scheme
        startActivity(
            if (intent.resolveActivity(packageManager) == null)
                Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=$url"))
            else intent
        )
    }


    //button Listener
    fun playPrevious(view: View) {
        // These action strings are matched by whatever handles sendYoutubeAction, so their exact
        // spelling, PRIVE and TONGGLE included, must stay the same.
        sendYoutubeAction("youtubeAction.PRIVE")
    }
    fun playNext(view: View) {
        sendYoutubeAction("youtubeAction.NEXT")
    }
    fun togglePlayPause(view: View) {
        sendYoutubeAction("youtubeAction.TONGGLE_PLAY")
    }
    fun toggleShuffle(view: View) {
        // The icon and toast show the new state before it is stored: with shuffle true, the icon
        // turns off, shuffle_off is shown, and false is saved.
        val isShuffleMode = ConfigApp.shuffleModeYoutube

        val message = if (isShuffleMode) {
            btnShuffle.setImageResource(R.drawable.ic_shuffle_off)
            getString(R.string.shuffle_off)
        } else {
            btnShuffle.setImageResource(R.drawable.ic_shuffle_on)
            getString(R.string.shuffle_on)
        }
        showCustomToast(message)
        ConfigApp.shuffleModeYoutube = !isShuffleMode
    }
    fun toggleLoop(view: View) {
        // Loop cycles 0 to 1 and back; any other value changes nothing and shows no toast.
        when (ConfigApp.loopModeYoutube) {
            0 -> {
                btnLoop.setImageResource(R.drawable.ic_loop_one)
                ConfigApp.loopModeYoutube = 1
                showCustomToast(getString(R.string.loop_one))
            }
            1 -> {
                btnLoop.setImageResource(R.drawable.ic_loop_off)
                ConfigApp.loopModeYoutube = 0
                showCustomToast(getString(R.string.loop_off))
            }
        }
    }
    fun toggleFavorite(view: View) {
        youtubeService?.let {
            // The branch follows the service's favorite flag, not the icon, and the flag is read
            // once before any change.
            val isFav = it.isFavorite
            // Without a current video this returns before the icon and toast change.
            it.currentVideo ?: return
            if (isFav) {
                btnFavorite.setImageResource(R.drawable.ic_favorite)
                showToastText(getString(R.string.remove_song_from_favorite))
                youtubeService?.currentVideo?: return
                youtubeFavoriteDao.removeFavorite(youtubeService?.currentVideo)
                // Posting RefreshYoutubeDatabase lets other screens reload their favorite lists
                // after the database write.
                EventBus.getDefault().post(RefreshYoutubeDatabase(true, false))
            } else {
                showToastText(getString(R.string.added_to_youtube_favorite))
                btnFavorite.setImageResource(R.drawable.ic_favorite_on)
                youtubeService?.currentVideo ?: return
                youtubeFavoriteDao.addFavorite(youtubeService?.currentVideo)
                EventBus.getDefault().post(RefreshYoutubeDatabase(true, false))
            }
        }
    }
    fun showMorePopupMenu(view: View) {
        // The menu is anchored to btnMore, not to the view passed in.
        val popupMenu = PopupMenu(this, btnMore)
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_youtube, popupMenu.getMenu())
        popupMenu.setOnMenuItemClickListener { onPopupMenuItemClick(it) }
        popupMenu.show()
    }
    /**
     * Returns true for every item, so the click counts as handled even when no dialog opens.
     */
    fun onPopupMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuInformation -> {
                // With no current video the menu closes without showing the information dialog.
                val video = youtubeService?.currentVideo?: return true
                val info = Dialog(this)
                info.requestWindowFeature(Window.FEATURE_NO_TITLE)
                info.setContentView(R.layout.dialog_infomation_video)
                // The dialog window is centered, transparent behind the layout's own background,
                // and stretched to full width with height fitting its content.
                val windowInfo = info.window!!
                val wlpInfo = windowInfo.attributes

                wlpInfo.gravity = Gravity.CENTER
                windowInfo.attributes = wlpInfo

                info.setCancelable(true)
                info.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                info.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                val txt_name = info.findViewById<TextView>(R.id.txt_name)
                val txt_author = info.findViewById<TextView>(R.id.txt_author)
                val txt_duration = info.findViewById<TextView>(R.id.txt_duration)
                val txtName = info.findViewById<TextView>(R.id.txtName)
                val txt_path = info.findViewById<TextView>(R.id.txt_path)
                val txtAlbum = info.findViewById<TextView>(R.id.txtAlbum)
                val txtFormat = info.findViewById<TextView>(R.id.txtFormat)
                val ivThumbnail = info.findViewById<CircleImageView>(R.id.iv_thumbnail)
                (ivThumbnail.parent as View).visibility = View.VISIBLE
                info.findViewById<View>(R.id.imgThumb).visibility = View.GONE

                // Tapping the URL line, colored green, opens the same prompt as the developer
                // image.
                txt_path.setOnClickListener { onOpenInYoutubeClick(it) }
                txt_path.setTextColor(resources.getColor(R.color.green))

                txtAlbum.visibility = View.GONE
                txtFormat.visibility = View.GONE
                // txtName is the label and reads as the video URL heading; txt_path below holds
                // the URL itself.
                txtName.text = getString(R.string.video_url)
                txt_name.text = video.title
                txt_author.text = video.artist
                // The duration is in milliseconds, as formatDuration takes. A null duration
                // leaves the field empty.
                val time = video.duration
                txt_duration.text = if (time != null) AppUtils.formatDuration(time) else null
                txt_path.text = video.url

                // The random placeholder shows while the thumbnail loads.
                Glide.with(this)
                    .load(video.thumbnail)
                    .placeholder(AppConstants.randomThumbnail)
                    .into(ivThumbnail)

                info.findViewById<Button>(R.id.btn_close).setOnClickListener { dismissDialog(info, it) }

                info.show()
            }
        }
        return true
    }
    fun expandPanel(view: View) {
        sliding_layout.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
    }

    /**
     * Contents are replaced, not merged: the adapter list is cleared, refilled from the given
     * list, and every row is rebound.
     */
    fun updateNowPlayingList(list: ArrayList<YoutubeItem>) {
        nowPlayingAdapter.items.clear()
        nowPlayingAdapter.items.addAll(list)
        nowPlayingAdapter.notifyDataSetChanged()
    }

    fun onDevelopImageClick(view: View) {
        showOpenInYoutubeDialog()
    }
    fun onOpenInYoutubeClick(view: View?) {
        showOpenInYoutubeDialog()
    }
    fun showOpenInYoutubeDialog() {
        val message = getString(R.string.open_video_in_youtube)
        val listener = object : BaseActivity.OnAlertDialogListener {
            // The accept button maps to onPositive, which is empty; the cancel button maps to
            // onNegative.
            override fun onPositive() {

            }
            override fun onNegative() {
                // onNegative sends the play toggle, then opens the current video's id in YouTube
                // when a service, video and id are all present.
                sendYoutubeAction("youtubeAction.TONGGLE_PLAY")
                youtubeService?.let {
                    youtubeService?.currentVideo?.let { video->
                        video.videoId?.let { it1 -> openInYoutube(it1) }
                    }
                }
            }
        }
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(getString(R.string.accept)) { dialogInterface, i -> BaseActivity.onAlertPositive(listener, dialogInterface, i) }
            .setNegativeButton(getString(R.string.cancel)) { dialog, i -> BaseActivity.onAlertNegative(listener, dialog, i) }
            .show()
    }

    //onClick
    fun onBackButtonClick(view: View) {
        // Both back handlers route through onBackPressed, so an open panel collapses before the
        // screen can close.
        onBackPressed()
    }
    fun onPanelFadeClick(v: View) {
        onBackPressed()
    }
    fun dismissDialog(dialog: Dialog, v: View) {
        dialog.dismiss()
    }
}
