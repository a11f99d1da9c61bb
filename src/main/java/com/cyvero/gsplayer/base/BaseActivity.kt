/*
 * Serves as the shared base for the app's screens. It binds the video, music and YouTube player
 * services on every resume and unbinds them on pause, stop and destroy, passing each connection
 * event to serviceListener. Button callbacks from the mini player views become action intents sent
 * with startService, or direct calls on the bound services. Permission round trips (write
 * settings, overlay, media deletion) park their subject in a pending field, leave for a system
 * screen, and finish in onResume or onActivityResult. It also applies font scale and language,
 * registers with EventBus, and loads native and banner ads.
 */
package com.cyvero.gsplayer.base

import android.app.Activity
import android.app.Dialog
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.ContentUris
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.provider.MediaStore
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.cyvero.customnativeads.TemplateSmallView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.callback.MusicClickControlListener
import com.cyvero.gsplayer.callback.OnBindAllServiceConnectionActivity
import com.cyvero.gsplayer.callback.OnDeleteFileRequestListener
import com.cyvero.gsplayer.callback.VideoLocalClickControlListener
import com.cyvero.gsplayer.callback.YoutubeClickControlListener
import com.cyvero.gsplayer.db.playlist_music.FavoriteDaoDB
import com.cyvero.gsplayer.db.playlist_music.FavoriteSqliteHelperDB
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongSqLiteHelperDB
import com.cyvero.gsplayer.eventbus.DeleteSong
import com.cyvero.gsplayer.eventbus.DeleteVideo
import com.cyvero.gsplayer.eventbus.RefreshData
import com.cyvero.gsplayer.eventbus.RefreshYoutubeDatabase
import com.cyvero.gsplayer.model.Playlist
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.model.VideoItem
import com.cyvero.gsplayer.service.MusicPlayerService
import com.cyvero.gsplayer.service.VideoPlayerService
import com.cyvero.gsplayer.service.YoutubePlayerService
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.activity.plash.PlashActivity
import com.cyvero.gsplayer.ui.activity.player.MusicPlayerAct
import com.cyvero.gsplayer.ui.activity.player.VideoPlayerAct
import com.cyvero.gsplayer.ui.activity.player.YoutubePlayerAct
import com.cyvero.gsplayer.ui.activity.soundeditor.ActivityEditorAudio
import com.cyvero.gsplayer.utils.AppUtils
import com.cyvero.gsplayer.utils.ContextUtils
import com.cyvero.gsplayer.widget.BottomPlayerViewYoutube
import com.cyvero.gsplayer.widget.MusicPlayerView
import com.cyvero.gsplayer.widget.VideoPlayerView

import es.dmoral.toasty.Toasty

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : AppCompatActivity(), VideoLocalClickControlListener,
    OnBindAllServiceConnectionActivity, MusicClickControlListener, YoutubeClickControlListener,
    OnDeleteFileRequestListener {
    /**
     * Song held while the user is away granting write-settings access; editSong sets it and
     * onResume opens the editor and clears it once access exists.
     */
    var pendingSong: Song? = null
    /**
     * Video posted as a DeleteVideo event when request code 999 returns RESULT_OK, then cleared.
     */
    var pendingVideo: VideoItem? = null
    /**
     * Song whose deletion is waiting on the system consent dialog; onActivityResult posts it as
     * DeleteSong for request code 111 and then clears it.
     */
    var pendingDeleteSong: Song? = null
    /**
     * Set by ShowDialogNeedMaskAction before the overlay settings screen opens; onResume shows the
     * floating video window once overlays are allowed.
     */
    var pendingMaskVideo: VideoItem? = null

    /**
     * Looked up again on every onResume; they stay null when the current layout has no view with
     * that id, and the null checks skip the wiring.
     */
    var videoPlayerView: VideoPlayerView? = null
    var musicPlayerView: MusicPlayerView? = null
    var bottomPlayerViewYoutube : BottomPlayerViewYoutube? = null

    /**
     * Each is assigned in its connection callback, and nothing in this class sets it back to null,
     * so the reference can outlive the binding.
     */
    var musicService: MusicPlayerService? = null
    var videoService: VideoPlayerService? = null

    var youtubeService: YoutubePlayerService? = null


    /**
     * Receives every connection event below; it defaults to this activity, and setting it to null
     * silences the callbacks without unbinding.
     */
    var serviceListener: OnBindAllServiceConnectionActivity? = this

    /**
     * Stores the bound service before notifying the listener, so the listener can already use
     * videoService when it is called.
     */
    val videoConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as VideoPlayerService.VideoServiceBinder
            videoService = binder.service
            if (serviceListener != null) {
                serviceListener!!.onVideoServiceBound()
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            if (serviceListener != null) {
                serviceListener!!.onVideoServiceDisconnected()
            }
        }
    }


    /**
     * Stores youtubeService from the binder before the listener is notified.
     */
    val youtubeConnection: ServiceConnection = object  : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            val binder = (iBinder as YoutubePlayerService.YoutubeServiceBinder)

            youtubeService = binder.service
            if (serviceListener != null) {
                serviceListener!!.onServicesUnbound()
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            if (serviceListener != null) {
                serviceListener!!.onServicesBound()
            }
        }
    }


    /**
     * Same pattern as videoConnection: musicService is set first, then the listener is told.
     */
    val musicConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as MusicPlayerService.MusicServiceBinder
            musicService = binder.service
            if (serviceListener != null) {
                serviceListener!!.onMusicServiceConnected()
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            if (serviceListener != null) {
                serviceListener!!.onMusicServiceDisconnected()
            }
        }
    }

    // Service connection callbacks do nothing by default; screens override the ones they need.
    override fun onMusicServiceConnected() {}
    override fun onMusicServiceDisconnected() {}
    override fun onVideoServiceConnected() {}
    override fun onVideoServiceDisconnected() {}
    override fun onServicesBound() {}
    override fun onServicesUnbound() {}

    /**
     * Removes the song from every favorite playlist table first, then deletes the media file; the
     * playlist rows go before any consent dialog, so they are removed whatever the user answers.
     */
    override fun onDeleteFileRequested(song: Song) {
        pendingDeleteSong = song

        val favoriteSqLiteHelperDB =  FavoriteSqliteHelperDB(this)
        val listFavorite : ArrayList<Playlist> =  FavoriteDaoDB(this, favoriteSqLiteHelperDB).getAllPlaylists()
        for (i in listFavorite.indices){
            // Each playlist has its own helper keyed by favoriteId; the helper is closed right
            // after its single delete.
            val playlistSqlitehelper = PlaylistSongSqLiteHelperDB(this, listFavorite[i].favoriteId)
            playlistSqlitehelper.writableDatabase.delete(
                playlistSqlitehelper.tableName,
                "SONG_ID = ?",
                arrayOf(song.id.toString())
            )
            playlistSqlitehelper.close()
        }
        // On Android 11 and later the app must ask the user through
        // MediaStore.createDeleteRequest, so the file's media id has to be found first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            val file = File(song.path)

            // Look up the media id of the file to request its deletion
            val cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), arrayOf(
                MediaStore.Images.Media._ID
            ), MediaStore.Images.Media.DATA + "=?", arrayOf(song.path), null)
            // Every matching row overwrites id, so the last row wins; when no row matches, id
            // stays 0.
            var id = 0L
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val idCol = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                    id = idCol.toLong()
                }
                cursor.close()
            }

            // The id found in the Files collection is appended to the external audio collection
            // URI to build the item to delete.
            val imageUri = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri("external"), id)
            val uriList: MutableList<Uri> = ArrayList()
            uriList.add(imageUri)
            MediaStore.createDeleteRequest(contentResolver, uriList).intentSender
            val pendingIntent: PendingIntent =
                MediaStore.createDeleteRequest(contentResolver, uriList)
            try {
                // Request code 111 is what onActivityResult matches to post DeleteSong and
                // RefreshData after the user confirms.
                startIntentSenderForResult(pendingIntent.intentSender, 111, null, 0, 0, 0, null)
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }
        }else{
            // Below Android 11 no consent dialog is shown, and the song is passed straight to
            // AppUtils.deleteSong.
            AppUtils.deleteSong(this, song)
        }
    }


    /**
     * False below Android 6, where there is no runtime overlay check, and otherwise true only when
     * the setting is granted.
     */
    fun canDrawOverlays(): Boolean {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
               Settings.canDrawOverlays(this))
    }

    /**
     * Also false below Android 6, so there both this and canDrawOverlays return false; from
     * Android 6 on it is the exact negation of canDrawOverlays.
     */
    fun needsOverlayPermission(): Boolean {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
               !Settings.canDrawOverlays(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ContextUtils.applyLanguage(this)
        EventBus.getDefault().register(this)
        setStatusBarColor(resources.getColor(R.color.default_color_app))
    }

    /**
     * Runs before super.onResume so the views and bindings are ready; it also finishes the
     * permission round trips that editSong and the overlay dialog started.
     */
    override fun onResume() {
        videoPlayerView = findViewById(R.id.videoPlayerView)
        musicPlayerView = findViewById(R.id.musicPlayerView)
        if (videoPlayerView!= null){
            videoPlayerView!!.activity = this
            videoPlayerView!!.listener = this
        }
        if (musicPlayerView!= null){
            musicPlayerView!!.listener = this
            musicPlayerView!!.activity = this
        }
        // Binding is asynchronous, so the services are not yet reconnected on the lines below.
        bindServices()

        // Below Android 6 no write-settings grant is needed, so a pending song opens the editor at
        // once; from 6 on it waits until Settings.System.canWrite is true.
        if (pendingSong != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this))) {
            openAudioEditor(this, pendingSong)
            pendingSong = null
        }
        if (pendingMaskVideo != null && canDrawOverlays()){
            // This uses whatever videoService holds right now, because the bind above has not
            // completed; the safe call skips it while the field is null.
            videoService?.showFloatingWindow()
            pendingMaskVideo = null
            // Closes every activity of this task below and including this one, so only the
            // floating window stays on screen.
            finishAffinity()
        }
        super.onResume()
    }

    /**
     * Binds the video, music and YouTube services; each connection callback then reports to
     * serviceListener.
     */
    fun bindServices() {
        bindService(Intent(this, VideoPlayerService::class.java), videoConnection, Context.BIND_AUTO_CREATE)
        bindService(Intent(this, MusicPlayerService::class.java), musicConnection, Context.BIND_AUTO_CREATE)
        bindService(Intent(this, YoutubePlayerService::class.java), youtubeConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Detaching the player from its PlayerView stops the paused screen from rendering video while
     * the service keeps playing.
     */
    override fun onPause() {
        unbindVideoConnection(videoConnection)
        unbindMusicConnection(musicConnection)
        unbindYoutubeConnection(youtubeConnection)
        if (videoPlayerView!= null){
            videoPlayerView!!.playerView.setPlayer(null)
        }
        super.onPause()
    }

    /**
     * Unbinding again here and in onDestroy is allowed because the unbind helpers swallow the
     * exception a second unbind throws.
     */
    override fun onStop() {
        unbindVideoConnection(videoConnection)
        unbindMusicConnection(musicConnection)
        unbindYoutubeConnection(youtubeConnection)

        super.onStop()
    }

    /**
     * unbindService throws IllegalArgumentException for a connection that is not bound; catching
     * it lets onPause, onStop and onDestroy each call these without tracking state. Subclasses may
     * override to add their own handling.
     */
    open fun unbindVideoConnection(connection: ServiceConnection) {
        try {
            unbindService(connection)
        } catch (e: Exception) {
        }
    }

    open fun unbindMusicConnection(connection: ServiceConnection) {
        try {
            unbindService(connection)
        } catch (e: Exception) {
        }
    }

    open fun unbindYoutubeConnection(connectionYT: ServiceConnection) {
        try {
            unbindService(connectionYT)
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        unbindVideoConnection(videoConnection)
        unbindMusicConnection(musicConnection)
        unbindYoutubeConnection(youtubeConnection)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Copies the incoming configuration, replaces fontScale with the user's setting, and applies
     * it as an override before the base context is attached, so every resource lookup of this
     * activity uses the scaled fonts.
     */
    override fun attachBaseContext(newBase: Context) {
        val config = Configuration(newBase.resources.configuration)
        config.fontScale = ConfigApp.fontSize
        applyOverrideConfiguration(config)
        super.attachBaseContext(newBase)
    }

    /**
     * FLAG_TRANSLUCENT_STATUS must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, or
     * statusBarColor has no visible effect.
     */
    open fun setStatusBarColor(color: Int) {
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    fun doNothing() {}

    /**
     * Shows a centered, full-width dialog asking for overlay access; the optional listener runs
     * only when the user taps the grant button, just before the settings screen opens.
     */
    fun showDialogNeedMask(listener :(() -> Unit)? = null) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_mask_permission)
        val window: Window = dialog.getWindow()!!
        val wlp: WindowManager.LayoutParams = window.getAttributes()
        wlp.gravity = Gravity.CENTER
        window.setAttributes(wlp)
        dialog.setCancelable(true)

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        val cancelBTN: Button = dialog.findViewById(R.id.btnCancel)
        val yesBTN: Button = dialog.findViewById(R.id.btnAccess)

        cancelBTN.setOnClickListener { onCancelClick(dialog, it) }
        yesBTN.setOnClickListener { onGrantOverlayClick(listener, this, dialog, it) }
        dialog.show()
    }

    /**
     * The listener runs before the settings screen opens, so pending state such as
     * pendingMaskVideo is set before the activity is left; request code 1 is checked again in
     * onActivityResult.
     */
    private fun onGrantOverlayClick(listener :(() -> Unit)?, activity: BaseActivity, dialog: Dialog, view: View) {
        listener?.invoke()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.startActivityForResult(Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.packageName)
            ), 1)
        }
        dialog.dismiss()
    }

    private fun onCancelClick(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Any result other than PackageManager.PERMISSION_DENIED counts as granted.
     */
    fun hasStoragePermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            "android.permission.WRITE_EXTERNAL_STORAGE"
        ) != PackageManager.PERMISSION_DENIED
    }

    /**
     * Without storage access the user is sent to PlashActivity and this screen is finished, so
     * callers should not keep using the activity afterwards.
     */
    fun checkStoragePermission() {
        if (!hasStoragePermission()) {
            startActivity(Intent(this, PlashActivity::class.java))
            this.finish()
        }
    }

    /**
     * A null song still starts the editor, with null path, title and artist extras.
     */
    fun openAudioEditor(context: Context, song: Song?) {
        val intent: Intent = Intent(context, ActivityEditorAudio::class.java)
            .putExtra("path", song?.path)
            .putExtra("title", song?.title)
            .putExtra("artist", song?.artist)
        context.startActivity(intent)
    }

    /**
     * Stores the song first: if write-settings access is missing it opens the system screen and
     * onResume opens the editor later; otherwise the editor opens now and the pending song is
     * cleared.
     */
    open fun editSong(song: Song?){
        this.pendingSong = song
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            showToastResource(R.string.txt_need_permission)
            val intent =  Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            intent.data =  Uri.parse("package:" + packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } else {
            openAudioEditor(this, pendingSong)
            pendingSong = null
        }
    }

    /**
     * Sticky and on the main thread, so the last posted DeleteSong is delivered at registration in
     * onCreate; the body is empty here and subclasses can subscribe with their own handlers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun message(event: DeleteSong) {
    }




    // Musci - Video - Youtube
    fun sendMusicAction(action: String) {
        // The action string becomes the intent action, which the service reads in onStartCommand;
        // startService also starts the service if it is not running.
        val intent = Intent(this, MusicPlayerService::class.java)
        intent.action = action
        startService(intent)
    }

    fun sendVideoAction(action: String) {
        val intent = Intent(this, VideoPlayerService::class.java)
        intent.action = action
        startService(intent)
    }

    fun sendYoutubeAction(action: String) {
        val intent = Intent(this, YoutubePlayerService::class.java)
        intent.action = action
        startService(intent)
    }

    /**
     * The value is stored under an extra whose key is the action string itself, so the service
     * reads it back with the same name.
     */
    fun sendMusicBooleanAction(action: String, value: Boolean) {
        val intent = Intent(this, MusicPlayerService::class.java)
        intent.action = action
        intent.putExtra(action, value)
        startService(intent)
    }

    /**
     * Same keying as sendMusicBooleanAction: the extra name equals the action.
     */
    fun sendMusicIntAction(action: String, value: Int) {
        val intent = Intent(this, MusicPlayerService::class.java)
        intent.action = action
        intent.putExtra(action, value)
        startService(intent)
    }

    /**
     * The band index travels under the slider-change key and the new level under the slider-values
     * key; the action repeats the first key.
     */
    fun sendEqualizerChange(which: Int, level: Int) {
        val intent = Intent(this, MusicPlayerService::class.java)
        intent.action = "com.cyvero.gsplayer.equalizer_slider_change"
        intent.putExtra("com.cyvero.gsplayer.equalizer_slider_change", which)
        intent.putExtra("com.cyvero.gsplayer.equalizer_slider_values", level)
        startService(intent)
    }

    // Play Music
    override fun onPreviousClicked2() {
        sendMusicAction("com.cyvero.gsplayer.action_prive_music")
    }
    override fun onPlayClicked2() {
        sendMusicAction("com.cyvero.gsplayer.action_next_music")
    }
    /**
     * Toggles the current YouTube video's favorite state: along with the insert-favorite intent it
     * updates the DAO directly, posts RefreshYoutubeDatabase and syncs both favorite icons. With
     * no video loaded a wait toast is shown; with no bound service nothing happens.
     */
    override fun onNextClicked() {

        sendYoutubeAction("youtubeAction.INSERT_FAVORITE")

        // Set favorite
        val service =  youtubeService
        if (service != null){
            if (service.currentVideo != null){
                if (service.isFavorite){
                    service.favoriteDao.removeFavorite(service.currentVideo!!)
                    EventBus.getDefault().post(RefreshYoutubeDatabase(true, false))
                    service.showToast(getString(R.string.delete_video_from_favorite))
                    service.favoriteButton?.setImageResource(R.drawable.ic_favorite)
                    service.bottomPlayerView?.setFavorite(false)
                }else{
                    service.favoriteDao.addFavorite(service.currentVideo!!)
                    EventBus.getDefault().post(RefreshYoutubeDatabase(true, false))
                    service.showToast(getString(R.string.added_to_youtube_favorite))
                    service.favoriteButton?.setImageResource(R.drawable.ic_favorite_on)
                    service.bottomPlayerView?.setFavorite(true)
                }
            }else{
                service.showToast(getString(R.string.please_wait))
            }
        }
    }
    override fun onPauseClicked2() {
        sendMusicAction("com.cyvero.gsplayer.action_toggle_play_music")
    }
    /**
     * Opens the full music player only when the bound service already has a MediaPlayer; otherwise
     * a no-song toast is shown.
     */
    override fun onNextClicked2() {
        if (musicService?.mediaPlayer != null) {
            startActivity(Intent(this, MusicPlayerAct::class.java))
        } else {
            showToastText(getString(R.string.no_song_play))
        }
    }

    // Play Video
    override fun onPreviousClicked3() {
        sendVideoAction("com.cyvero.gsplayer.action_prive_video")
    }
    override fun onPlayClicked3() {
        sendVideoAction("com.cyvero.gsplayer.action_next_video")
    }
    override fun onNextClicked3() {
        sendVideoAction("com.cyvero.gsplayer.action_toggle_play_video")
    }
    override fun onPauseClicked3() {
        // The floating window is removed first so the video is not shown twice once the full
        // player opens.
        videoService?.removeFloatingWindow()
        startActivity(Intent(this, VideoPlayerAct::class.java))
    }

    // Play Youtube
    override fun onPreviousClicked() {
        sendYoutubeAction("youtubeAction.TONGGLE_PLAY")
    }
    override fun onPlayClicked() {
        sendYoutubeAction("youtubeAction.NEXT")
    }
    /**
     * Opens the full YouTube screen only when the service already has a player view to show.
     */
    override fun onPauseClicked() {
        if (youtubeService?.playerView != null){
            startActivity(Intent(this, YoutubePlayerAct::class.java))
        }else{
            showToastText(getString(R.string.no_song_play))
        }
    }

    /**
     * A View can have only one parent, so the service's player view is detached from its previous
     * container before being added here; addView would otherwise throw IllegalStateException. The
     * view fills the given layout and is centered.
     */
    fun attachYoutubeView(layoutLoad: RelativeLayout) {
        if (youtubeService?.playerView != null) {
            if (youtubeService?.playerView?.parent != null) {
                (youtubeService?.playerView?.parent as ViewGroup).removeView(youtubeService?.playerView)
            }
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            layoutLoad.addView(youtubeService?.playerView, layoutParams)
        }
    }

    // RESULT
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK ) return
        when(requestCode){
            1 ->{
                // Checked after returning from the overlay settings screen; a toast appears if
                // access is still missing.
                if (needsOverlayPermission()){
                    showToastMessage(getString(R.string.need_popup_permission))
                }
            }
            111 ->{
                showToastText(getString(R.string.delete_success))
                pendingDeleteSong?.let {
                    EventBus.getDefault().post(DeleteSong(it))
                }
                EventBus.getDefault().post(RefreshData(true))
                pendingDeleteSong = null
            }
            // Shows success and asks listeners to reload, without a deleted-item event.
            112 ->{
                showToastText(getString(R.string.delete_success))
                EventBus.getDefault().post(RefreshData(true))
            }
            // Shows success and posts the pending video as DeleteVideo before clearing it.
            999 ->{
                Log.d("playerlog", "BaseActivity_onActivityResult: ")
                showToastText(getString(R.string.delete_success))
                pendingVideo?.let {
                    EventBus.getDefault().post(DeleteVideo(it))
                }
                pendingVideo = null
            }
        }
    }

    /**
     * showToastText and showToastMessage behave the same; showToastResource uses the success style
     * for a string resource.
     */
    fun showToastText(text: String){
        Toasty.normal(this, text, Toast.LENGTH_SHORT).show()
    }
    fun showToastMessage(text: String){
        Toasty.normal(this, text, Toast.LENGTH_SHORT).show()
    }
    fun showToastResource(txtRes: Int){
        Toasty.success(this, getString(txtRes), Toast.LENGTH_SHORT).show()
    }
    /**
     * Info-style toast with its icon, placed at the top, 150 pixels down.
     */
    fun showCustomToast(mess: String) {
        val toast = Toasty.info(this, mess, Toast.LENGTH_SHORT, true)
        toast.setGravity(Gravity.TOP, 0, 150)
        toast.show()
    }

    /**
     * Tries the store app's market scheme first and, if no app handles it, falls back to the web
     * store page; the flags keep the store out of this task's back stack.
     */
    fun openStoreRating() {
        val uri = Uri.parse("market://details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                ))
        }
    }

    interface OnAlertDialogListener{
        fun onNegative()
        fun onPositive()
    }

    companion object {
        fun onAlertNegative(listener: OnAlertDialogListener, arg1: DialogInterface, arg2: Int) {
            listener.onPositive()
        }

        fun onAlertPositive(listener: OnAlertDialogListener, arg1: DialogInterface, arg2: Int) {
            listener.onNegative()
        }
    }

    /**
     * Does nothing when nativeAdsView is null. On load, the view is made visible as a 500 ms
     * drop-out animation starts; on failure it is hidden.
     */
    fun loadNativeAdsSmall(nativeAdsView : TemplateSmallView?) {
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        val adUnitId = getString(R.string.ads_native_id)
        val builder = AdLoader.Builder(this, adUnitId)
        builder.withNativeAdOptions(NativeAdOptions.Builder().setVideoOptions(videoOptions).build())
        if (nativeAdsView != null) {
            val nativeAdListener = NativeAd.OnNativeAdLoadedListener { unifiedNativeAd ->
                bindNativeAd(nativeAdsView, unifiedNativeAd)
            }
            builder.forNativeAd(nativeAdListener)

            val adListener = object : AdListener() {
                override fun onAdLoaded() {
                    val animationSet : YoYo.AnimationComposer = YoYo.with(Techniques.DropOut)
                        .duration(500)
                        .repeat(0)
                    animationSet.onStart(YoYo.AnimatorCallback {
                        nativeAdsView.visibility = View.VISIBLE
                    }).playOn(nativeAdsView)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    nativeAdsView.visibility = View.GONE
                }
            }
            builder.withAdListener(adListener)

            // Registered through MobileAds.setRequestConfiguration, which applies to every later
            // ad request in the process, not only this one.
            val testList: List<String> = listOf(
                "FBC598FCD45CE746DDFA36F5F7DC853C"
                ,"B989BCAD52A558D37AFC3C508D411920"
                ,"B7BDBD9D8DA4A2C27F19DD4814393CD2"
                ,"5A8167409A32C7D3AB959286717678D3"
                ,"55ECB36F8A4DE2D4BD04AF5B9C6171B2"
                ,"A3CB6347381A41726CB00A2E402A5121"
                ,"1898043E9C40FB409D52C3DF62F075D4")

            val testDeviceIds = ArrayList<String>()
            testDeviceIds.clear()
            testDeviceIds.addAll(testList)
            MobileAds.setRequestConfiguration(RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build())

            // The loader is built only after both listeners and the options are attached, since
            // the builder's settings are read at build time.
            val adLoader: AdLoader = builder.build()
            val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build()
            adLoader.loadAd(adRequest)
        }
    }

    private fun bindNativeAd(adView: TemplateSmallView, nativeAd: NativeAd) {
        adView.setNativeAd(nativeAd)
    }

    /**
     * Clears the container and adds a fresh AdView each call, so repeated calls replace the old
     * banner; the size is computed after the view is attached.
     */
    fun loadBannerAd(adContainerView : FrameLayout) {
        val adView = AdView(this)
        adView.adUnitId = getString(R.string.ads_banner)
        adContainerView.removeAllViews()
        adContainerView.addView(adView)
        val adSize = adSize(adContainerView)
        adView.adSize = adSize
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    /**
     * Converts the container width to dp for an adaptive banner; a width of 0 (not yet laid out)
     * falls back to the screen width, e.g. 1080 px at density 2.75 gives 392.7, truncated to 392.
     */
    private fun adSize(adContainerView: FrameLayout): AdSize {
        val display = windowManager?.defaultDisplay
        val outMetrics = DisplayMetrics()
        display?.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = adContainerView.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Not called from onResume, so a screen with a YouTube bottom player must call it itself to
     * wire the listener and activity.
     */
    fun attachBottomPlayerYoutube() {
        bottomPlayerViewYoutube = findViewById(R.id.bottomPlayer)
        if (bottomPlayerViewYoutube != null){
            bottomPlayerViewYoutube!!.listener = this
            bottomPlayerViewYoutube!!.activity = this
        }
    }
}
