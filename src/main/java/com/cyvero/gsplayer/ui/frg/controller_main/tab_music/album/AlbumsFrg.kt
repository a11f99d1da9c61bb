/*
 * Shows the device's albums in a two-column grid built from two lists: pinned albums read from a
 * local pin database, and albums delivered by an album loader. The fragment also handles sorting,
 * pinning, blocking, playback, sharing and home-screen shortcuts for them. A refresh (swipe,
 * RefreshData event, pin or unblock) starts a worker thread that queues clearing of both lists on
 * the UI thread, reads pinned rows and starts the loader, whose onAlbumsLoaded callback fills the
 * loader list, reapplies the sort saved in ConfigApp and hands both lists to the adapter.
 * Per-album menu actions store the tapped item id before loading that album's songs, because the
 * song callback reads the id to choose what to do. The music service is bound in setupViews,
 * unbound in onDestroy, and stays null until its connection callback arrives.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import androidx.core.graphics.drawable.toBitmap
import android.content.pm.ShortcutManager
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ShortcutInfo
import android.database.Cursor
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.SystemClock
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import com.cyvero.gsplayer.utils.PreferenceUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterAlbum
import com.cyvero.gsplayer.base.BaseFragmentLoader
import com.cyvero.gsplayer.callback.CallbackAlbumOnClickListener
import com.cyvero.gsplayer.callback.loader.AlbumLoaderListenner
import com.cyvero.gsplayer.callback.loader.SongLoaderListenner
import com.cyvero.gsplayer.db.block.AppBlockDaoDB
import com.cyvero.gsplayer.db.block.AppBlockHelperDB
import com.cyvero.gsplayer.db.pin.AppPinDaoDB
import com.cyvero.gsplayer.db.pin.AppPinHelperDB
import com.cyvero.gsplayer.eventbus.DeleteSong
import com.cyvero.gsplayer.eventbus.RefreshData
import com.cyvero.gsplayer.loader.AlbumLoader
import com.cyvero.gsplayer.loader.SongLoader
import com.cyvero.gsplayer.model.Album
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.service.MusicPlayerService
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.activity.addsong.AddSongFavoriteAct
import com.cyvero.gsplayer.ui.activity.list.ListSongAct
import com.cyvero.gsplayer.ui.activity.plash.PlashActivity
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.adapter.AdapterUnblockAlbums
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song.SongFrg
import com.cyvero.gsplayer.utils.FileProvider
import kotlinx.android.synthetic.main.fragment_albums.*
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own album loader listener, adapter click callback and swipe-refresh listener, so the
 * loader, AdapterAlbum and SwipeRefreshLayout all call back into this instance.
 */
class AlbumsFrg  : BaseFragmentLoader(), AlbumLoaderListenner, CallbackAlbumOnClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set only by the connection callback; every use goes through ?., so a play or queue action
     * chosen before the service connects does nothing.
     */
    private var musicService: MusicPlayerService? = null
    /**
     * Nullable: while it is null, loadAlbumsFromDb skips the pinned read and the menu checks treat
     * every album as not pinned, because isAlbumPinned(...) == true is then false.
     */
    internal var pinAlbumDao: AppPinDaoDB? = null
    /**
     * Created in setupViews; the companion code points each DAO's database field at a readable or
     * writable database from its helper right before using it.
     */
    lateinit var blockAlbumDao: AppBlockDaoDB
    lateinit var blockAlbumHelper: AppBlockHelperDB
    lateinit var pinAlbumHelper: AppPinHelperDB
    /**
     * Id of the last tapped per-album menu item; the song loader callback in loadAlbumSongs reads
     * it later, so it must be set before the songs are loaded.
     */
    internal var selectedMenuItemId: Int? = null
    /**
     * Becomes true on a DeleteSong event and stays true for the life of this instance, since
     * onDeleteSong is its only writer.
     */
    var songDeleted = false
    /**
     * Built once, on the first sort-button tap; its checked items are the state
     * onSortMenuItemClick reads to pair a sort key with a direction.
     */
    internal var sortPopupMenu: PopupMenu? = null
    lateinit var albumAdapter: AdapterAlbum
    /**
     * Holds the worker from the most recent refreshAlbums call; onAlbumsLoaded interrupts
     * whichever thread this refers to at that moment.
     */
    lateinit var thread: Thread
    /**
     * Time of the last accepted album click, from SystemClock.elapsedRealtime; starts at 0.
     */
    private var lastClickTime: Long = 0
    private lateinit var songLoader: SongLoader
    lateinit var albumLoader: AlbumLoader
    /**
     * Pinned albums read from the pin database by loadAlbumsFromDb; cleared and filled through
     * runOnUiThread.
     */
    private var allAlbums: ArrayList<Album> = ArrayList()
    /**
     * Albums delivered by the album loader; the block action also removes an entry here directly.
     */
    private var visibleAlbums: ArrayList<Album> = ArrayList()
    /**
     * Both getters return the live lists, not copies, so callers see later clears and sorts.
     */
    internal val pinnedAlbums get() = allAlbums
    internal val albums get() = visibleAlbums
    internal val pref by lazy { PreferenceUtils() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_albums, container, false)
    }

    /**
     * Wires the databases, adapter and buttons; onAlbumsLoaded and onSortMenuItemClick use
     * albumAdapter, so this must have run before a load completes or a sort is chosen.
     */
    override fun setupViews() {
        bindMusicService(musicServiceConnection)
        blockAlbumHelper = AppBlockHelperDB(context)
        blockAlbumDao = AppBlockDaoDB(blockAlbumHelper)
        pinAlbumHelper = AppPinHelperDB(context)
        pinAlbumDao = AppPinDaoDB(pinAlbumHelper)
        albumAdapter = AdapterAlbum(context, this)
        rv_Albums.setHasFixedSize(true)
        rv_Albums.setLayoutManager(GridLayoutManager(context, 2))
        rv_Albums.setAdapter(albumAdapter)
        // Both click handlers live in the companion object and take this fragment explicitly.
        btnSortAlbum.setOnClickListener { showSortMenu(this, it) }
        btnHideAlbum.setOnClickListener { showUnblockAlbumsDialog(context = this, it) }
    }

    /**
     * Shows the spinner at once and runs the reload on a new thread for every call; the spinner is
     * switched off only in onAlbumsLoaded.
     */
    fun refreshAlbums() {
        swipeContainer.setRefreshing(true)
        thread = Thread { loadAlbumsFromDb(this)
        }
        thread.start()
    }

    /**
     * Loads every song of the album, sorts them by name with SongFrg's comparator, then acts on
     * selectedMenuItemId; an id not listed in the when leaves the songs unused. For an album with
     * id 42 the filter text is " AND album_id = 42".
     */
    internal fun loadAlbumSongs(album: Album) {
        songLoader = SongLoader(context, object : SongLoaderListenner {
            override fun onSongsLoaded(songList: ArrayList<Song>) {
                // Copied into a new list so sorting does not reorder the list the loader passed
                // in.
                val songs = ArrayList<Song>()
                songs.addAll(songList)
                Collections.sort(songs, SongFrg.SongNameComparator())
                when (selectedMenuItemId) {
                    R.id.float_play_more_menu_ALBUM -> {
                        // Starts playback at index 0, which after the sort is the first song by
                        // name.
                        requireActivity().let { musicService?.playSongs(it, songs, 0) }
                    }
                    R.id.float_play_next_more_menu_ALBUM -> {
                        if (context != null) musicService?.insertSongsAfterCurrent(songs)
                    }
                    R.id.float_play_shuffle_more_menu_ALBUM -> {
                        if (context != null) musicService?.playShuffled(songs)
                    }
                    R.id.float_play_add_more_menu_ALBUM -> {
                        if (context != null) musicService?.enqueueSongs(songs)
                    }
                    R.id.btn_share_more_menu_ALBUM -> {
                        val provider = FileProvider()
                        context?.let { provider.shareSongs(it, songs) }
                    }
                }
            }

        }).apply {
            sortOrder = MediaStore.Audio.Media.DEFAULT_SORT_ORDER
            addFilter(" AND album_id = " + album.id)
            loadInBackground()
        }

    }

    /**
     * Receives the service instance from its binder once the bind from setupViews succeeds.
     */
    private val musicServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            musicService = (service as MusicPlayerService.MusicServiceBinder).service
        }

        override fun onServiceDisconnected(arg0: ComponentName) {}
    }

    /**
     * Pairs with the bind made in setupViews.
     */
    override fun onDestroy() {
        super.onDestroy()
        unbindMusicService(musicServiceConnection)
    }


    /**
     * Checks the tapped item first, so the lookups below already see the new choice: a direction
     * tap keeps the checked sort key and a key tap keeps the checked direction. The choice is
     * saved to ConfigApp, so onAlbumsLoaded reapplies it after the next reload. Example: with "by
     * artist" checked, tapping descending stores radio_desc and sorts both lists with the
     * artist-descending pair. Any other id returns true without re-sorting or updating the
     * adapter.
     */
    fun onSortMenuItemClick(item: MenuItem): Boolean {
        item.isChecked = true
        when (item.itemId) {
            R.id.radio_asc -> {
                ConfigApp.albumOrderBy = R.id.radio_asc
                // Year is used when none of name, song count or artist is checked; the !! expects
                // the popup and each looked-up item to exist.
                val (comparator, comparator2) = when {
                    sortPopupMenu?.menu?.findItem(R.id.radio_album_by_name)?.isChecked!! -> Pair(compareByTitleAsc, compareByTitleAscAlt)
                    sortPopupMenu?.menu?.findItem(R.id.radio_album_by_songCount)?.isChecked!! -> Pair(compareByTrackCountAsc, compareByTrackCountAscAlt)
                    sortPopupMenu?.menu?.findItem(R.id.radio_album_by_artist)?.isChecked!! -> Pair(compareByArtistAsc, compareByArtistAscAlt)
                    else -> Pair(compareByYearAsc, compareByYearAscAlt)
                }
                // Each list gets its own comparator of the pair: the Alt one goes to the pinned
                // list, the other to the loader list.
                allAlbums.sortWith(comparator2)
                visibleAlbums.sortWith(comparator)
            }

            R.id.radio_desc -> {
                ConfigApp.albumOrderBy = R.id.radio_desc
                val (comparator, comparator2) = when {
                    sortPopupMenu?.menu?.findItem(R.id.radio_album_by_name)?.isChecked!! -> Pair(compareByTitleDesc, compareByTitleDescAlt)
                    sortPopupMenu?.menu?.findItem(R.id.radio_album_by_songCount)?.isChecked!! -> Pair(compareByTrackCountDesc, compareByTrackCountDescAlt)
                    sortPopupMenu?.menu?.findItem(R.id.radio_album_by_artist)?.isChecked!! -> Pair(compareByArtistDesc, compareByArtistDescAlt)
                    else -> Pair(compareByYearDesc, compareByYearDescAlt)
                }
                allAlbums.sortWith(comparator2)
                visibleAlbums.sortWith(comparator)
            }

            R.id.radio_album_by_name -> {
                ConfigApp.albumSortBy = R.id.radio_album_by_name
                if (sortPopupMenu?.menu?.findItem(R.id.radio_asc)?.isChecked!!) {
                    allAlbums.sortWith(compareByTitleAscAlt)
                    visibleAlbums.sortWith(compareByTitleAsc)
                } else {
                    allAlbums.sortWith(compareByTitleDescAlt)
                    visibleAlbums.sortWith(compareByTitleDesc)
                }
            }

            R.id.radio_album_by_artist -> {
                ConfigApp.albumSortBy = R.id.radio_album_by_artist
                if (sortPopupMenu?.menu?.findItem(R.id.radio_asc)?.isChecked!!) {
                    allAlbums.sortWith(compareByArtistAscAlt)
                    visibleAlbums.sortWith(compareByArtistAsc)
                } else {
                    allAlbums.sortWith(compareByArtistDescAlt)
                    visibleAlbums.sortWith(compareByArtistDesc)
                }
            }

            R.id.radio_album_by_songCount -> {
                ConfigApp.albumSortBy = R.id.radio_album_by_songCount
                if (sortPopupMenu?.menu?.findItem(R.id.radio_asc)?.isChecked!!) {
                    allAlbums.sortWith(compareByTrackCountAscAlt)
                    visibleAlbums.sortWith(compareByTrackCountAsc)
                } else {
                    allAlbums.sortWith(compareByTrackCountDescAlt)
                    visibleAlbums.sortWith(compareByTrackCountDesc)
                }
            }

            R.id.radio_album_by_year -> {
                ConfigApp.albumSortBy = R.id.radio_album_by_year
                if (sortPopupMenu?.menu?.findItem(R.id.radio_asc)?.isChecked!!) {
                    allAlbums.sortWith(compareByYearAscAlt)
                    visibleAlbums.sortWith(compareByYearAsc)
                } else {
                    allAlbums.sortWith(compareByYearDescAlt)
                    visibleAlbums.sortWith(compareByYearDesc)
                }
            }

            else -> return true
        }
        // The animation is scheduled before the adapter update so the next layout pass animates
        // the re-sorted items.
        playLayoutAnimation()
        albumAdapter.updateAlbums(allAlbums, visibleAlbums)
        return true
    }

    /**
     * Loads the album layout animation into the grid and schedules it for the next layout pass.
     */
    internal fun playLayoutAnimation() {
        val animation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_album)
        rv_Albums.setLayoutAnimation(animation)
        rv_Albums.scheduleLayoutAnimation()
    }

    /**
     * Registers the swipe listener before the first load, so a pull during that load also reaches
     * onRefresh.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeContainer.setOnRefreshListener(this)
        refreshAlbums()

    }

    /**
     * Sticky, so a RefreshData posted with postSticky before this subscriber was registered is
     * still delivered; every delivery reloads both lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onDeleteListSong(item: RefreshData) {
        refreshAlbums()
    }

    /**
     * Runs on the main thread and only records that a song was deleted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onDeleteSong(item: DeleteSong) {
        songDeleted = true
    }

    /**
     * Worked example: after a click accepted at 5000 ms, a click at 5600 ms gives 600 < 1000 and
     * is dropped, while one at 6100 ms opens the list. The time is stored only for accepted
     * clicks, so dropped clicks do not extend the wait.
     */
    override fun onAlbumClicked(album: Album, position: Int) {
        // Ignore clicks that follow the previous one within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return else {
            val myIntent = Intent(context, ListSongAct::class.java)
            // putExtra accepts the Album directly, so Album is Parcelable or Serializable and the
            // list screen receives a copy under "data_album".
            myIntent.putExtra("data_album", album)
            startActivity(myIntent)
            lastClickTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Everything runs on the UI thread, queued behind the clear and the pinned addAll that
     * loadAlbumsFromDb posted there earlier. The count adds pinned and loaded albums: 3 pinned and
     * 10 loaded show "13 " followed by the album title string.
     */
    @SuppressLint("SetTextI18n")
    override fun onAlbumsLoaded(listAlbum: ArrayList<Album>) {
        activity?.runOnUiThread {
            swipeContainer.setRefreshing(false)
            // Interrupts the thread stored by the latest refreshAlbums call, which may not be the
            // one that delivered this list when reloads overlap.
            thread.interrupt()
            visibleAlbums.clear()
            visibleAlbums.addAll(listAlbum)
            // Uses listAlbum.size, which equals visibleAlbums.size right after the copy above.
            tvCountAlbum.text = StringBuilder().append(allAlbums.size + listAlbum.size)
                .append(" ")
                .append(getString(R.string.title_album)).toString()
            val sortBy = ConfigApp.albumSortBy
            // An order id other than ascending or descending skips both the sort and the adapter
            // update, leaving the grid on the previous lists.
            when (ConfigApp.albumOrderBy) {
                R.id.radio_asc -> {
                    when (sortBy) {
                        R.id.radio_album_by_name -> {
                            allAlbums.sortWith(compareByTitleAscAlt)
                            visibleAlbums.sortWith(compareByTitleAsc)
                        }
                        R.id.radio_album_by_artist -> {
                            allAlbums.sortWith(compareByArtistAscAlt)
                            visibleAlbums.sortWith(compareByArtistAsc)
                        }
                        R.id.radio_album_by_songCount -> {
                            allAlbums.sortWith(compareByTrackCountAscAlt)
                            visibleAlbums.sortWith(compareByTrackCountAsc)
                        }
                        else -> {
                            allAlbums.sortWith(compareByYearAscAlt)
                            visibleAlbums.sortWith(compareByYearAsc)
                        }
                    }
                    playLayoutAnimation()
                    albumAdapter.updateAlbums(allAlbums, visibleAlbums)
                }
                R.id.radio_desc -> {
                    when (sortBy) {
                        R.id.radio_album_by_name -> {
                            allAlbums.sortWith(compareByTitleDescAlt)
                            visibleAlbums.sortWith(compareByTitleDesc)
                        }
                        R.id.radio_album_by_artist -> {
                            allAlbums.sortWith(compareByArtistDescAlt)
                            visibleAlbums.sortWith(compareByArtistDesc)
                        }
                        R.id.radio_album_by_songCount -> {
                            allAlbums.sortWith(compareByTrackCountDescAlt)
                            visibleAlbums.sortWith(compareByTrackCountDesc)
                        }
                        else -> {
                            allAlbums.sortWith(compareByYearDescAlt)
                            visibleAlbums.sortWith(compareByYearDesc)
                        }
                    }
                    playLayoutAnimation()
                    albumAdapter.updateAlbums(allAlbums, visibleAlbums)
                }
                else -> Unit
            }
             // The empty view shows only when both the pinned list and the new loader list are
             // empty.
             if (listAlbum.isEmpty() && allAlbums.isEmpty()) emptyView.visibility = View.VISIBLE else emptyView.visibility = View.GONE
        }
    }



    /**
     * Pull-to-refresh takes the same path as every other reload.
     */
    override fun onRefresh() {
        refreshAlbums()
    }

    /**
     * A pinned album offers Unpin and hides Block, so the block action in handleMoreMenuItem is
     * only reachable for unpinned albums. The tap is passed on with the adapter position, which
     * the block action uses to remove the item.
     */
    override fun onAlbumMenuClicked(album: Album, position : Int, view: View) {
        val popUp = PopupMenu(requireContext(), view)
        popUp.menuInflater.inflate(R.menu.popup_more_album, popUp.menu)
        when {
            pinAlbumDao?.isAlbumPinned(album) == true -> {
                popUp.menu.findItem(R.id.btn_pin_more_menu_ALBUM).setTitle(getString(R.string.unpin))
                popUp.menu.findItem(R.id.btn_block_more_menu_ALBUM).isVisible = false
            }
            else -> {
                popUp.menu.findItem(R.id.btn_block_more_menu_ALBUM).isVisible = true
                popUp.menu.findItem(R.id.btn_pin_more_menu_ALBUM).setTitle(getString(R.string.pin_album))
            }
        }
            popUp.setOnMenuItemClickListener {
                return@setOnMenuItemClickListener handleMoreMenuItem(this, album, position, it)
            }
        popUp.show()
    }

    companion object {

        /**
         * Builds the popup only on the first call and checks the saved key and direction; later
         * taps reuse it, so its checks carry the last choice. findItem gives null for an id not in
         * the menu, and ?. then leaves that group unchecked.
         */
        private fun showSortMenu(frg: AlbumsFrg, view: View) {
            val button = frg.btnSortAlbum
            if (frg.sortPopupMenu == null) {
                val menu = PopupMenu(frg.requireContext(), button)
                frg.sortPopupMenu = menu
                menu.menuInflater.inflate(R.menu.main_popup_album, frg.sortPopupMenu?.menu)
                val sortBy = ConfigApp.albumSortBy
                val orderBy = ConfigApp.albumOrderBy
                frg.sortPopupMenu?.menu?.findItem(sortBy)?.isChecked = true
                frg.sortPopupMenu?.menu?.findItem(orderBy)?.isChecked = true
                frg.sortPopupMenu?.setOnMenuItemClickListener { frg.onSortMenuItemClick(it) }
            }
            frg.sortPopupMenu?.show()
        }

        /**
         * Lists blocked albums from the block database in a dialog and lets the user pick some to
         * unblock.
         */
        private fun showUnblockAlbumsDialog(context: AlbumsFrg, view: View) {
            val unlockFolderDialog = Dialog(context.requireContext())
            unlockFolderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            unlockFolderDialog.setContentView(R.layout.dialog_show_block_folder)
            val window = unlockFolderDialog.window
            val wlp = window!!.attributes
            // Clears only the blur-behind bit and keeps every other window flag as it was.
            wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
            // Full screen width and content height; the edited attributes are written back to the
            // window afterwards.
            unlockFolderDialog.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            window.attributes = wlp
            val btnHideDialog = unlockFolderDialog.findViewById<Button>(R.id.button_cancel)
            val tvTitleDialog = unlockFolderDialog.findViewById<TextView>(R.id.title_show_block_folder)
            val btnUnlock = unlockFolderDialog.findViewById<Button>(R.id.btn_unlock_folder)
            (btnUnlock.parent as View).visibility = View.VISIBLE
            val tvNotFound = unlockFolderDialog.findViewById<TextView>(R.id.text_not_found_blocked_folders)
            val rcHiddenFolder: RecyclerView = unlockFolderDialog.findViewById(R.id.rvBlock)
            btnUnlock.setText(context.getString(R.string.unblock_album))
            tvTitleDialog.setText(context.getString(R.string.blocked_albums))
            // The adapter reports a Boolean that enables or disables the unblock button and swaps
            // its background; a null report would throw at !!.
            val adapterHiddenFolder = AdapterUnblockAlbums(
                context.context
            ) { enableButton -> updateUnblockButton(btnUnlock, enableButton!!) }
            rcHiddenFolder.setHasFixedSize(true)
            rcHiddenFolder.setLayoutManager(
                LinearLayoutManager(
                    context.context
                )
            )
            rcHiddenFolder.setAdapter(adapterHiddenFolder)
            // With no blocked albums, only the not-found text is shown and the adapter stays
            // empty.
            val list: ArrayList<Album> = context.blockAlbumDao.albums
            if (list.isEmpty()) {
                tvNotFound.visibility = View.VISIBLE
            } else {
                adapterHiddenFolder.albums.clear()
                adapterHiddenFolder.albums.addAll(list)
                adapterHiddenFolder.notifyDataSetChanged()
            }
            btnHideDialog.setOnClickListener { dismissDialog(unlockFolderDialog, it) }
            btnUnlock.setOnClickListener {
                unblockSelectedAlbums(
                    context,
                    adapterHiddenFolder,
                    unlockFolderDialog,
                    it
                )
            }
            unlockFolderDialog.show()
        }

        /**
         * Handles one tapped item of the per-album menu and always returns true, so every tap
         * counts as consumed, even for ids not listed.
         */
        fun handleMoreMenuItem(frg: AlbumsFrg, album: Album, position: Int, item: MenuItem): Boolean {
             // Stored first because the play, queue, shuffle and share items only start the song
             // load, and the loader callback reads this id afterwards to pick the action.
             frg.selectedMenuItemId = item.itemId
            when (item.itemId) {
                R.id.float_play_add_more_menu_ALBUM,
                R.id.float_play_more_menu_ALBUM,
                R.id.float_play_next_more_menu_ALBUM,
                R.id.btn_share_more_menu_ALBUM,
                R.id.float_play_shuffle_more_menu_ALBUM -> frg.loadAlbumSongs(album)

                R.id.btn_add_shortcut_more_menu_ALBUM -> {
                    // Add a launcher shortcut that opens the album
                    val context = frg.context!!
                    val albumName = album.albumName
                    val albumId = album.id.toString()
                    val shortcutIntent = Intent(context.applicationContext, PlashActivity::class.java)
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    shortcutIntent.putExtra("SHORTCUT_ALBUM_ID", albumId)
                    shortcutIntent.putExtra("SHORTCUT_ALBUM_NAME", albumName)
                    shortcutIntent.action = "com.android.launcher.action.INSTALL_SHORTCUT"
                    // The id goes through a String and back; that string is also the shortcut id,
                    // so one album always maps to the same shortcut id.
                    val albumIdValue = albumId.toLong()
                    // Any exception while reading the album art yields null, and the default album
                    // drawable is used instead.
                    var bitmap = runCatching { MediaStore.Images.Media.getBitmap(context.contentResolver, ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumIdValue)) }.getOrNull()
                    if (bitmap == null) {
                        bitmap = context.getDrawable(R.drawable.default_album)!!.toBitmap()
                    }
                    // On API 26 and up the shortcut goes through ShortcutManager; the inner API 25
                    // check always holds inside this branch.
                    if (Build.VERSION.SDK_INT >= 26) {
                        val icon = Icon.createWithBitmap(bitmap)
                        var info: ShortcutInfo? = null
                        if (Build.VERSION.SDK_INT >= 25) {
                            info = ShortcutInfo.Builder(context, albumId).setShortLabel(albumName).setLongLabel(albumName)
                                .setIcon(icon).setIntent(shortcutIntent).build()
                            // A failure to add the dynamic shortcut is dropped, and the pin
                            // request below still runs with the built info.
                            runCatching { context.getSystemService(ShortcutManager::class.java).addDynamicShortcuts(listOf(info!!)) }
                        }
                        if (Build.VERSION.SDK_INT >= 26) {
                            // Asks the launcher to pin the shortcut; with a null callback the app
                            // gets no result back.
                            context.getSystemService(ShortcutManager::class.java).requestPinShortcut(info!!, null)
                        }
                    } else {
                        // Below API 26 the legacy install broadcast is used, with the default icon
                        // resource rather than the album art, and "duplicate" set to false.
                        val installIntent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                        installIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent)
                        installIntent.putExtra("android.intent.extra.shortcut.NAME", albumName)
                        installIntent.putExtra("duplicate", false)
                        installIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                            Intent.ShortcutIconResource.fromContext(context, R.drawable.default_album))
                        context.sendBroadcast(installIntent)
                    }
                }

                // Opens AddSongFavoriteAct with the album under "ALBUM_DATA".
                R.id.btn_tag_editor_more_menu_ALBUM -> {
                    val i = Intent(frg.context, AddSongFavoriteAct::class.java)
                    i.putExtra("ALBUM_DATA", album)
                    frg.startActivity(i)
                }

                // Copies the album's fields into the block database, removes the item from the
                // adapter at once, then posts RefreshData, which onDeleteListSong turns into a
                // full reload when this fragment is subscribed.
                R.id.btn_block_more_menu_ALBUM -> {
                    //update database.
                    val dao = frg.blockAlbumDao
                    dao.database = dao.helper.writableDatabase
                    val values = ContentValues()
                    values.put("ALBUM_ID", album.id)
                    values.put("ALBUM_NAME", album.albumName)
                    values.put("ALBUM_ARTIST_NAME", album.artistName)
                    values.put("ALBUM_YEAR", album.year)
                    values.put("ALBUM_TRACK_COUNT", album.trackCount)
                    // The art Uri is stored as text; the pin reader in loadAlbumsFromDb parses
                    // such text back with Uri.parse.
                    values.put("ALBUM_THUMB", album.albumArtUri.toString())
                    dao.database.insert("TABLE_ALBUM", null, values)
                    //update adapter.
                    val adapter = frg.albumAdapter
                    adapter.albums.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    // Rebinds the items after the removed one so the positions they report to
                    // later menu taps match the shortened list.
                    adapter.notifyItemRangeChanged(position, adapter.albums.size)
                    //update visible albums.
                    frg.visibleAlbums.remove(album)
                    EventBus.getDefault().post(RefreshData(true))
                }

                // Toggles the pin: deletes the row by ALBUM_ID when pinned, inserts the album's
                // fields otherwise; refreshAlbums then rereads the pin table into the pinned list.
                R.id.btn_pin_more_menu_ALBUM ->{
                    when {
                        frg.pinAlbumDao?.isAlbumPinned(album) == true -> {
                            frg.pinAlbumDao?.let { dao ->
                                dao.database = dao.helper.writableDatabase
                                dao.database.delete("TABLE_ALBUM", "ALBUM_ID = ?", arrayOf(album.id.toString()))
                            }
                        }
                        else -> {
                            frg.pinAlbumDao?.let { dao ->
                                dao.database = dao.helper.writableDatabase
                                val values = ContentValues()
                                values.put("ALBUM_ID", album.id)
                                values.put("ALBUM_NAME", album.albumName)
                                values.put("ALBUM_ARTIST_NAME", album.artistName)
                                values.put("ALBUM_YEAR", album.year)
                                values.put("ALBUM_TRACK_COUNT", album.trackCount)
                                values.put("ALBUM_THUMB", album.albumArtUri.toString())
                                dao.database.insert("TABLE_ALBUM", null, values)
                            }
                        }
                    }
                    frg.refreshAlbums()
                }
            }
            return true
        }

        private fun dismissDialog(dialog: Dialog, view: View) {
            dialog.dismiss()
        }

        /**
         * Deletes the row of each album the adapter reports as selected, matching by ALBUM_ID;
         * with no selection nothing is deleted, but the dialog still closes and the reloads still
         * start.
         */
        private fun unblockSelectedAlbums(frg: AlbumsFrg, adapter: AdapterUnblockAlbums, dialog: Dialog, view: View) {
            val dao = frg.blockAlbumDao
            val list = adapter.unblockedAlbums
            dao.database = dao.helper.writableDatabase
            for (i in list.indices) {
                val album = list[i]
                dao.database.delete("TABLE_ALBUM", "ALBUM_ID = ?", arrayOf(album.id.toString()))
            }
            dialog.dismiss()
            EventBus.getDefault().post(RefreshData(true))
            frg.refreshAlbums()
        }

        private fun updateUnblockButton(btnUnlock: Button, enableButton: Boolean) {
            btnUnlock.isEnabled = enableButton
            btnUnlock.setBackgroundResource(if (enableButton) R.drawable.bg_unlock_folder else R.drawable.bg_cancel)
        }

        /**
         * Runs on the worker thread from refreshAlbums, one reload at a time (an unblock starts two).
         * Both lists are cleared first so a reload never duplicates entries. They are cleared and
         * filled on the UI thread, where the sorts and the adapter read them.
         */
        private fun loadAlbumsFromDb(frg: AlbumsFrg) = synchronized(frg) {
            frg.activity?.runOnUiThread { frg.allAlbums.clear(); frg.visibleAlbums.clear() }
            // Pinned albums come from the local database, the rest from the album loader
            val dao = frg.pinAlbumDao
            if (dao != null) {
                val databaseAlbums = ArrayList<Album>()
                // The database opened here is also stored on the DAO.
                val database = dao.helper.readableDatabase
                dao.database = database
                var cursor: Cursor? = null
                try {
                    cursor = database.rawQuery("SELECT * FROM TABLE_ALBUM", null)
                    if (cursor != null) {
                        if (cursor.count > 0) {
                            while (cursor.moveToNext()) {
                                // Columns are looked up by name on each row; a column missing from
                                // the table gives index -1 and the getter throws.
                                val id = cursor.getLong(cursor.getColumnIndex("ALBUM_ID"))
                                val name = cursor.getString(cursor.getColumnIndex("ALBUM_NAME"))
                                val artistName = cursor.getString(cursor.getColumnIndex("ALBUM_ARTIST_NAME"))
                                val year = cursor.getInt(cursor.getColumnIndex("ALBUM_YEAR"))
                                val trackCount = cursor.getInt(cursor.getColumnIndex("ALBUM_TRACK_COUNT"))
                                val thumb = Uri.parse(cursor.getString(cursor.getColumnIndex("ALBUM_THUMB")))
                                databaseAlbums.add(Album(id, name, artistName, year, trackCount, thumb))
                            }
                        }
                        // The helper is closed right after the read, so later DAO calls reopen a
                        // database through helper.readableDatabase or helper.writableDatabase.
                        cursor.close()
                        dao.helper.close()
                    }
                } finally {
                    cursor?.close()
                }
                // Queued after the clear at the top, so the pinned rows land in the freshly
                // emptied list.
                frg.activity?.runOnUiThread { frg.allAlbums.addAll(databaseAlbums) }
            }
            // The loader is started from this worker thread while the lock is still held and
            // reports to onAlbumsLoaded on this fragment.
            frg.albumLoader = AlbumLoader(frg.context, frg)
                    frg.albumLoader.loadInBackground()
        }

         /**
          * A missing title or artist counts as the lowest. The Alt variants compare exactly the
          * same way and are applied to the pinned list.
          */
         val compareByTitleAsc: Comparator<Album> = Comparator { album, album2 ->
            compareValues(album.albumName, album2?.albumName)
        }

         val compareByTitleAscAlt: Comparator<Album> = Comparator { album, album2 ->
            compareValues(album.albumName, album2?.albumName)
        }

        /**
         * Descending by swapping the arguments: for "Alpha" and "Beta" it evaluates
         * compareValues("Beta", "Alpha") > 0, so "Beta" comes first and a missing title goes last.
         */
        val compareByTitleDesc: Comparator<Album> = Comparator { album, album2 ->
            compareValues(album2.albumName, album?.albumName)
        }

        val compareByTitleDescAlt: Comparator<Album> = Comparator { album, album2 ->
            compareValues(album2.albumName, album?.albumName)
        }

        /**
         * Natural String order is case-sensitive, so ascending puts "Zed" before "abba", because
         * uppercase letters have lower code units.
         */
        val compareByArtistAsc: Comparator<Album> = Comparator { album, album2 ->
            compareValues(album.artistName, album2?.artistName)
        }

        val compareByArtistAscAlt: Comparator<Album> = Comparator { album, album2 ->
            compareValues(album.artistName, album2?.artistName)
        }

        val compareByArtistDesc: Comparator<Album> = Comparator { album, album2 ->
            compareValues(album2.artistName, album?.artistName)
        }

        val compareByArtistDescAlt: Comparator<Album> = Comparator { album, album2 ->
            compareValues(album2.artistName, album?.artistName)
        }

        /**
         * Expects a year on both albums; a null on either side ends in a NullPointerException from
         * !!.
         */
        val compareByYearAsc: Comparator<Album> = Comparator { album, album2 ->
            album.year?.compareTo(album2?.year!!)!!
        }

        val compareByYearAscAlt: Comparator<Album> = Comparator { album, album2 ->
            album.year?.compareTo(album2?.year!!)!!
        }

        /**
         * Swaps the arguments: for years 1999 and 2001 it compares 2001 with 1999, which is
         * positive, so 2001 sorts first.
         */
        val compareByYearDesc: Comparator<Album> = Comparator { album, album2 ->
            album2.year?.compareTo(album?.year!!)!!
        }

        val compareByYearDescAlt: Comparator<Album> = Comparator { album, album2 ->
            album2.year?.compareTo(album?.year!!)!!
        }

        /**
         * Expects a track count on both albums; a null on either side ends in a
         * NullPointerException from !!.
         */
        val compareByTrackCountAsc: Comparator<Album> = Comparator { album, album2 ->
            album.trackCount?.compareTo(album2?.trackCount!!)!!
        }

        val compareByTrackCountAscAlt: Comparator<Album> = Comparator { album, album2 ->
            album.trackCount?.compareTo(album2?.trackCount!!)!!
        }

        /**
         * Swaps the arguments, so an album with 12 tracks sorts before one with 8.
         */
        val compareByTrackCountDesc: Comparator<Album> = Comparator { album, album2 ->
            album2.trackCount?.compareTo(album?.trackCount!!)!!
        }

        val compareByTrackCountDescAlt: Comparator<Album> = Comparator { album, album2 ->
            album2.trackCount?.compareTo(album?.trackCount!!)!!
        }
    }
}
