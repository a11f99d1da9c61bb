/*
 * Shows the saved playlists in a swipe-to-refresh list and gives each one a popup menu to play,
 * shuffle, queue, play next, rename, delete or pin to the launcher. setupViews binds the music
 * service, builds the adapter and wires the create button, and onDestroy unbinds it. musicService
 * stays null until the connection callback fires, so song actions tried before then do nothing.
 * reloadPlaylists rereads favoriteDao into the shared playlists list, which the rename duplicate
 * check and the song-delete event handler then walk. Sticky EventBus events trigger a reload or a
 * per-playlist song delete.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.playlist

import android.provider.MediaStore
import androidx.core.graphics.drawable.toBitmap
import android.content.pm.ShortcutManager
import android.app.Dialog
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ShortcutInfo
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterPlaylist
import com.cyvero.gsplayer.base.BaseFragment
import com.cyvero.gsplayer.callback.CallbackPlaylistOnClickListener
import com.cyvero.gsplayer.callback.loader.SongLoaderListenner
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongDaoDB
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongSqLiteHelperDB
import com.cyvero.gsplayer.eventbus.DeleteSong
import com.cyvero.gsplayer.eventbus.NewPlaylistCreated
import com.cyvero.gsplayer.eventbus.RefreshData
import com.cyvero.gsplayer.loader.SongLoader
import com.cyvero.gsplayer.model.Playlist
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.service.MusicPlayerService
import com.cyvero.gsplayer.ui.activity.list.ListSongAct
import com.cyvero.gsplayer.utils.AdsInterestialUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("NAME_SHADOWING", "deprecation")
class PlaylistFrg: BaseFragment(), SwipeRefreshLayout.OnRefreshListener{
    /**
     * Time of the last accepted playlist click, from elapsedRealtime. Example: a click at 50,000
     * ms followed by one at 50,600 ms gives 600 < 1000, so the second is dropped.
     */
    private var lastClickTime:Long= 0
    /**
     * Holds the dialog most recently built by showPlaylistDialog. Each call replaces it, and
     * onDestroy dismisses it only if it is still showing.
     */
    private var dialog: Dialog? = null
    private var adapter: AdapterPlaylist?= null
    /**
     * Rebuilt for each playlist in loadSongsAndAct and OnDeleteSong, because every helper is bound
     * to one favoriteId table.
     */
    private var playlistSongDao: PlaylistSongDaoDB? = null
    private var playlistSongHelper: PlaylistSongSqLiteHelperDB? = null
    /**
     * Set in onServiceConnected. Each song action checks it for null and silently skips the call
     * while it is unset.
     */
    private var musicService: MusicPlayerService? = null
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Assumes the bound service hands back a MusicServiceBinder. Any other binder type
            // would throw ClassCastException here.
            val binder = service as MusicPlayerService.MusicServiceBinder
            musicService = binder.service
        }

        // Leaves musicService pointing at the old instance, so the null checks below still pass
        // after a disconnect.
        override fun onServiceDisconnected(className: ComponentName) {
        }
    }

    override fun onRefresh() {
        reloadPlaylists()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_playlist, container, false)
    }

    override fun setupViews() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener(this)
        bindMusicService(serviceConnection)
        adapter = AdapterPlaylist(context, false, object :CallbackPlaylistOnClickListener{
            override fun onPlaylistClicked(favorite: Playlist, position: Int) {
                // Ignores a click that comes less than 1000 ms after the last accepted one.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return
                val intent= Intent(context, ListSongAct::class.java)
                intent.putExtra("data_playlist",favorite)
                startActivity(intent)
                // The timestamp is stored only after the activity starts, so dropped clicks do not
                // extend the window.
                lastClickTime= SystemClock.elapsedRealtime()
            }
            override fun onPlaylistMenuClicked(favorite: Playlist, v: View) {
                val popupMenu = PopupMenu(requireContext(), v)
                popupMenu.menuInflater.inflate(R.menu.popup_more_playlist, popupMenu.menu)
                // Built-in lists are matched by substring, so a user playlist whose name contains
                // one of these markers also loses delete and rename.
                if (favorite.name.contains("TABLE_MOST_PLAYING") || favorite.name.contains("DEFAULT_FAVORITE") || favorite.name.contains("TABLE_LAST_PLAYING") || favorite.name.contains("TABLE_RECENT_ADDED")){
                    popupMenu.menu.findItem(R.id.action_delete_song).isVisible = false
                    popupMenu.menu.findItem(R.id.action_new_playlist).isVisible = false
                }
                // The menu handler receives this fragment explicitly along with the clicked
                // playlist.
                popupMenu.setOnMenuItemClickListener { item ->
                    onFavoriteMenuItemClick(this@PlaylistFrg, favorite, item)
                }
                popupMenu.show()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_favorite).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_favorite).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL,false)
        requireView().findViewById<RecyclerView>(R.id.rv_favorite).adapter = adapter
        // Passing null opens the dialog in create mode instead of rename mode.
        requireView().findViewById<Button>(R.id.btnCreatePlaylist).setOnClickListener { showPlaylistDialog(null) }
    }
    /**
     * Sticky subscription: the last RefreshData posted is delivered on registration, even if it
     * was posted before this fragment subscribed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onDeleteListSong(item: RefreshData){
        reloadPlaylists()
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun OnNewPlaylistCreated(event: NewPlaylistCreated) {
        // Only events flagged as a new playlist cause a reload.
        if (event.isNewPlaylist) {
            reloadPlaylists()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun OnDeleteSong(event: DeleteSong) {
        // Walks the playlists as last loaded and deletes the song from each one's table. If
        // nothing has been loaded yet, the list is empty and no deletion happens.
        for (i in 0 until playlists.size) {
            playlistSongHelper = PlaylistSongSqLiteHelperDB(context, playlists[i].favoriteId)
            playlistSongDao = PlaylistSongDaoDB(playlistSongHelper!!)
            playlistSongDao?.deleteSong(event.song)
        }
    }

    override fun clearViews() {
        // Views are looked up directly, so there is no cache to clear
    }

    /**
     * Reloads before super.onResume. reloadPlaylists calls requireView, which works here because
     * the view already exists at resume.
     */
    override fun onResume() {
        reloadPlaylists()
        super.onResume()
    }

    /**
     * Unbinds after super.onDestroy, then closes any dialog still on screen so it does not outlive
     * the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        unbindMusicService(serviceConnection)
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * Replaced wholesale on each reload rather than updated in place.
     */
    private var playlists = ArrayList<Playlist>()
    /**
     * Gathers the playlist's songs and passes them to performSongAction. The recent-added list
     * comes from SongLoader through its callback, and every other list is read from the playlist's
     * own table.
     */
    private fun loadSongsAndAct(playlist: Playlist, action: Int) {
        val songs: ArrayList<Song> = ArrayList()
        playlistSongHelper = PlaylistSongSqLiteHelperDB(context, playlist.favoriteId)
        playlistSongDao = PlaylistSongDaoDB(playlistSongHelper!!)
        if (playlist.name.contains("TABLE_RECENT_ADDED")) {
            val songLoader = SongLoader(context, object : SongLoaderListenner {
                override fun onSongsLoaded(songList: ArrayList<Song>) {
                    performSongAction(
                        songList,
                        action
                    )
                }
            })
            // Filters songs to the recent week and sorts them by title_key. The results reach
            // performSongAction only through onSongsLoaded.
            songLoader.setRecentWeekFilter()
            songLoader.sortOrder = "title_key"
            songLoader.loadInBackground()
        } else {
            if (playlist.name.contains("TABLE_MOST_PLAYING")) {
                // Switches the DAO to its most-played query before songs is read.
                playlistSongDao?.setMostPlayedQuery()
            }
            if (playlistSongDao != null) {
                songs.addAll(playlistSongDao!!.songs)
            }
            performSongAction(songs, action)
        }
    }

    /**
     * An empty list shows the empty-song toast whatever the action. Any action id not listed here
     * is ignored.
     */
    private fun performSongAction(listSong: ArrayList<Song>, action: Int) {
        if (listSong.size > 0) {
            when (action) {
                R.id.action_add_to_current_playlist -> {
                    if (context != null && musicService != null) {
                        musicService!!.enqueueSongs(listSong)
                    }
                }
                R.id.action_play_all -> {
                    if (musicService != null) {
                        // Starts playback at index 0. requireActivity throws if the fragment is
                        // detached, because this branch does not check context.
                        musicService!!.playSongs(requireActivity(), listSong, 0)
                    }
                }
                R.id.action_play_shuffle -> {
                    if (context != null && musicService != null) {
                        musicService!!.playShuffled(listSong)
                    }
                }
                R.id.action_play_next -> {
                    if (context != null && musicService != null) {
                        musicService!!.insertSongsAfterCurrent(listSong)
                    }
                }
            }
        } else {
            showToast(getString(R.string.empty_song))
        }
    }

    /**
     * With null, shows an empty create dialog. With a playlist, pre-fills its name and relabels
     * the save button as update, so onSavePlaylistBtnClick renames instead.
     */
    private fun showPlaylistDialog(playlist: Playlist?) {
        dialog = Dialog(requireContext())
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.dialog_editext)
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val cancel = dialog!!.findViewById<Button>(R.id.btnCancle)
        val save = dialog!!.findViewById<Button>(R.id.btnOk)
        val playlistName = dialog!!.findViewById<EditText>(R.id.playlistName)
        (playlistName.parent as View).visibility = View.VISIBLE
        if (playlist != null) {
            save.text = getString(R.string.update)
            playlistName.setText(playlist.name)
        }
        save.setOnClickListener { onSavePlaylistBtnClick(playlistName, playlist) }
        cancel.setOnClickListener { onCancelDialogClick() }
        playlistName.requestFocus()
        // Asks for the soft keyboard so the focused name field is ready for typing.
        dialog!!.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog!!.show()
    }

    /**
     * An empty name shows a toast and leaves the dialog open. In create mode, insertFavorite
     * returning false means a duplicate. In rename mode, duplicates are checked against the loaded
     * list before the row is updated.
     */
    private fun onSavePlaylistBtnClick(playlistName: EditText, playlist: Playlist?) {
        val name = playlistName.text.toString()
        if (name.isNotEmpty()) {
            // New playlist
            if (playlist == null) {
                if (favoriteDao.insertFavorite(name)) {
                    // The success toast, reload and dismiss run only inside the ad callback, so
                    // they wait until showAd invokes it.
                    AdsInterestialUtils.getInstance().showAd(requireActivity()){
                        showToast(getString(R.string.success))
                        reloadPlaylists()
                        dialog?.dismiss()
                    }
                } else {
                    showMessage(R.string.duplicate_playlist)
                }
            } else {
                var playListFound = false
                for (i in playlists.indices) {
                    // A rename counts as a duplicate when the new name equals a loaded name.
                    if (playlists[i].name == name) {
                        playListFound = true
                        break
                    }
                }
                if (!playListFound) {
                    // Takes a writable handle before the update, which matches the row by the
                    // playlist's old name.
                    favoriteDao.database = favoriteDao.sqliteHelper.writableDatabase
                    val values = ContentValues()
                    values.put("FAVORITE_NAME", name)
                    val result = favoriteDao.database.update(
                        "FAVORITE_TABLE", values, "FAVORITE_NAME = ?", arrayOf(playlist.name)
                    )
                    // Success needs exactly one changed row. Zero rows, or several rows sharing
                    // the old name, show the error message.
                    if (result == 1) {
                        showToast(getString(R.string.success))
                        reloadPlaylists()
                        dialog?.dismiss()
                    } else {
                        showMessage(R.string.error)
                    }
                } else {
                    val msg = getString(R.string.duplicate_playlist)
                    showToast(msg)
                }
            }
        } else {
            val msg = getString(R.string.empty_playlist)
            showToast(msg)
        }
    }

    private fun onCancelDialogClick() {
        dialog?.dismiss()
    }

    /**
     * Reads all playlists synchronously, so the refresh spinner is turned on and off within this
     * single call. requireView means this must run only while the view exists.
     */
    fun reloadPlaylists() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = true
        playlists = favoriteDao.getAllPlaylists()
        adapter?.setPlaylists(playlists)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
    }

    /**
     * Every branch returns true, so the popup treats each item as handled. Work is done through
     * frg, which is this same fragment when called from setupViews.
     */
    fun onFavoriteMenuItemClick(frg: PlaylistFrg, favorite: Playlist, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete_song -> {
                val favoriteName = favorite.name
                // Deletes every row whose FAVORITE_NAME equals the clicked name.
                frg.favoriteDao.database = frg.favoriteDao.sqliteHelper.writableDatabase
                val result = frg.favoriteDao.database.delete(
                    "FAVORITE_TABLE", "FAVORITE_NAME = ?", arrayOf(
                        favoriteName
                    )
                )
                if (result != -1) {
                    // Reload runs on this instance rather than on frg.
                    reloadPlaylists()
                    frg.showMessage(R.string.success)
                } else {
                    frg.showMessage(R.string.error)
                }
                return true
            }
            R.id.action_new_playlist -> {
                frg.showPlaylistDialog(favorite)
                return true
            }
            R.id.action_play_all, R.id.action_add_to_current_playlist,R.id.action_play_next,R.id.action_play_shuffle -> {
                // The menu item id itself becomes the action code that performSongAction switches
                // on.
                val fds: Int = item.itemId
                frg.loadSongsAndAct(favorite, fds)
            }
            R.id.action_add_shortcut -> {
                val context = frg.requireContext()
                // The icon is turned into a bitmap here because the ShortcutInfo path needs an
                // Icon built from a bitmap.
                val shortcutIcon: Bitmap =
                    context.getDrawable(R.drawable.default_playlist)!!.toBitmap()
                val playlistName= favorite.name
                val id= favorite.id
                val playlistIdFavorite= favorite.favoriteId.toString()
                // Built-in names are matched by exact equality here, unlike the substring test in
                // the popup. Example: "DEFAULT_FAVORITE" gets the localized favorite label, while
                // any other name is used as it is.
                val playlistName2: String = when (playlistName) {
                    "DEFAULT_FAVORITE" -> {
                        context.getString(R.string.favorite_song)
                    }
                    "TABLE_RECENT_ADDED" -> {
                        context.getString(R.string.favorite_recent_added)
                    }
                    "TABLE_LAST_PLAYING" -> {
                        context.getString(R.string.favorite_last_playing)
                    }
                    "TABLE_MOST_PLAYING" -> {
                        context.getString(R.string.favorite_most_playing)
                    }
                    else -> {
                        playlistName
                    }
                }
                val shortcutIntent = Intent()
                shortcutIntent.action = Intent.ACTION_MAIN
                shortcutIntent.setClassName(context.packageName, "com.cyvero.gsplayer.ui.activity.list.ListSongAct")
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // ListSongAct receives the raw stored name, not the localized label, along with
                // both ids. favoriteId is passed as a string.
                shortcutIntent.putExtra("SHORTCUT_PLAYLIST_ID", id)
                shortcutIntent.putExtra("SHORTCUT_PLAYLIST_NAME", playlistName)
                shortcutIntent.putExtra("SHORTCUT_PLAYLIST_FAVORITE_ID", playlistIdFavorite)
                // On O and above, the inner N_MR1 check always passes, so shortcutInfo is built
                // before the pin request reads it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val shortcutIcon2: Icon = Icon.createWithBitmap(shortcutIcon)
                    var shortcutInfo: ShortcutInfo? = null
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        // The shortcut id is the favoriteId string, so adding the same playlist
                        // again reuses that id.
                        shortcutInfo = ShortcutInfo.Builder(context, playlistIdFavorite)
                            .setShortLabel(playlistName2)
                            .setLongLabel(playlistName2)
                            .setIcon(shortcutIcon2)
                            .setIntent(shortcutIntent)
                            .build()
                        // Failures while adding the dynamic shortcut are swallowed by runCatching,
                        // and the pin request still follows.
                        runCatching { context.getSystemService(ShortcutManager::class.java).addDynamicShortcuts(listOf(shortcutInfo!!)) }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The second callback argument is null, so no result is reported back
                        // after the pin request.
                        context.getSystemService(ShortcutManager::class.java).requestPinShortcut(shortcutInfo!!, null)
                    }
                }
                else {
                    // Below O, a legacy launcher install broadcast is sent instead. It uses an
                    // icon resource rather than the bitmap and sets duplicate to false.
                    val addIntent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                    addIntent.putExtra(
                        Intent.EXTRA_SHORTCUT_INTENT,
                        shortcutIntent
                    )
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, playlistName2)
                    addIntent.putExtra("duplicate", false)
                    addIntent.putExtra(
                        Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(context, R.drawable.default_playlist)
                    )
                    context.sendBroadcast(addIntent)
                }

            }
        }
        return true
    }
}
