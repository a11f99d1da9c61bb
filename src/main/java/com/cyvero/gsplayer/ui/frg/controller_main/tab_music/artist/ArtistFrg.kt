/*
 * Shows the artist list with two sources: pinned artists, read from the pin database on the
 * calling thread in reloadArtists, and the loader's artists, which arrive on a worker thread.
 * updateArtists merges the two on the UI thread, applies the saved sort and hands both lists to
 * AdapterArtist. Each artist's popup menu loads that artist's songs through SongLoader and passes
 * them to the bound MusicPlayerService, or pins, blocks or creates a launcher shortcut for the
 * artist. Block and unblock write to a separate block database and post RefreshData, which this
 * fragment answers with another reload.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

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
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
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
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.utils.PreferenceUtils
import com.cyvero.gsplayer.adapter.AdapterArtist
import com.cyvero.gsplayer.base.BaseFragmentLoader
import com.cyvero.gsplayer.callback.CallbackArtistOnClickListener
import com.cyvero.gsplayer.callback.loader.ArtistLoaderListenner
import com.cyvero.gsplayer.callback.loader.SongLoaderListenner
import com.cyvero.gsplayer.db.block.AppBlockDaoDB
import com.cyvero.gsplayer.db.block.AppBlockHelperDB
import com.cyvero.gsplayer.db.pin.AppPinDaoDB
import com.cyvero.gsplayer.db.pin.AppPinHelperDB
import com.cyvero.gsplayer.eventbus.DeleteSong
import com.cyvero.gsplayer.eventbus.RefreshData
import com.cyvero.gsplayer.loader.ArtistLoader
import com.cyvero.gsplayer.loader.SongLoader
import com.cyvero.gsplayer.model.Artist
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.service.MusicPlayerService
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.activity.addsong.AddSongFavoriteAct
import com.cyvero.gsplayer.ui.activity.list.ListSongAct
import com.cyvero.gsplayer.ui.activity.plash.PlashActivity
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist.adapter.AdapterUnblockArtist
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song.SongFrg
import com.cyvero.gsplayer.utils.FileProvider
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the artist loader's listener, the adapter's click callback and the swipe-to-refresh
 * listener, so loading, taps and pull-down refreshes all come back into this fragment.
 */
class ArtistFrg : BaseFragmentLoader(), ArtistLoaderListenner,
    CallbackArtistOnClickListener,
    SwipeRefreshLayout.OnRefreshListener {
    private lateinit var appPinHelper: AppPinHelperDB
    /**
     * Nullable; every pin-table access goes through a null check or ?., so a null DAO means no
     * artists are read as pinned.
     */
    internal var appPinDao: AppPinDaoDB? = null
    private lateinit var appBlockHelper: AppBlockHelperDB
    /**
     * Must be set by setupViews before blocking, unblocking or opening the blocked-artists dialog,
     * because those paths use it without a check.
     */
    lateinit var appBlockDao: AppBlockDaoDB
    private lateinit var songLoader: SongLoader
    /**
     * Stays null until onServiceConnected runs, and the play actions call it with ?., so they do
     * nothing until the service is bound.
     */
    internal var musicService: MusicPlayerService? = null
    var songDeleted: Boolean = false
    private var popupMenu: PopupMenu? = null
    /**
     * Both names give the same sort popup. showSortMenu creates it only once and reuses it, and
     * handleSortMenuItem reads its checked items to learn the sort dimension that was not just
     * clicked.
     */
    internal var sortPopupMenu: PopupMenu? get() = popupMenu; set(value) { popupMenu = value }
    internal val pref by lazy { PreferenceUtils() }
    /**
     * Set in handleArtistMenuItem just before loadArtistSongs and read later in the song loader's
     * callback. A second menu click before the songs arrive changes which action runs.
     */
    internal var selectedMenuId: Int? = null
    private lateinit var loader: ArtistLoader
    private var loaderThread: Thread? = null
    /**
     * Time of the last artist tap that was accepted, in elapsedRealtime milliseconds, used for the
     * one-second debounce in onArtistClicked.
     */
    private var lastClickTime = 0L
    /**
     * Despite its name, this holds only the rows read from the pin table. reloadArtists clears and
     * rebuilds it each time.
     */
    private var allArtists: ArrayList<Artist> = ArrayList()
    /**
     * Holds the artists delivered by the loader. It is cleared at the start of each reload and
     * refilled in updateArtists.
     */
    private var displayedArtists: ArrayList<Artist> = ArrayList()
    internal val pinnedArtists get() = allArtists
    internal val loadedArtists get() = displayedArtists
    internal lateinit var artistAdapter: AdapterArtist
    /**
     * Opens the pin and block databases, binds the music service and wires the RecyclerView and
     * header buttons. updateArtists and the menus use artistAdapter and the DAOs, so this setup
     * has to happen before they run.
     */
    override fun setupViews() {
        appPinHelper = AppPinHelperDB(context)
        appPinDao = AppPinDaoDB(appPinHelper)
        appBlockHelper = AppBlockHelperDB(context)
        appBlockDao = AppBlockDaoDB(appBlockHelper)
        // Paired with unbindMusicService in onDestroy, using the same connection object.
        bindMusicService(serviceConnection)
        artistAdapter = AdapterArtist(context, this)
        requireView().findViewById<FastScrollRecyclerView>(R.id.rv_Artist).setHasFixedSize(true)
        requireView().findViewById<FastScrollRecyclerView>(R.id.rv_Artist).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<FastScrollRecyclerView>(R.id.rv_Artist).adapter = artistAdapter
        requireView().findViewById<ImageButton>(R.id.btnHideArtist).setOnClickListener { view ->
            showBlockedArtistsDialog(this, view)
        }
        requireView().findViewById<ImageButton>(R.id.btnSortArtist).setOnClickListener { view ->
            showSortMenu(this, view)
        }

    }

    /**
     * Inflates the layout whose view ids (rv_Artist, swipeContainer, tvCountArtist, emptyView and
     * so on) are looked up through requireView() elsewhere in this class.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_artist,
            container, false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindMusicService(serviceConnection)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener(this)
        // Starts the first load as soon as the view exists. updateArtists later uses
        // requireView(), so results need the view to still be attached.
        reloadArtists()
    }

    /**
     * Turns the spinner on, rereads pinned artists on the calling thread, then starts a thread
     * that runs the loader. The spinner is turned off only in updateArtists, once onArtistsLoaded
     * delivers the results.
     */
    fun reloadArtists() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = true
        // Creates a new loader each reload, with this fragment as its listener, so
        // loadArtistsInBackground always uses the latest one.
        loader = ArtistLoader(context, this)
        allArtists.clear()
        // Pinned artists come from the pin database, the rest from the loader
        val pinDao = appPinDao
        var cursor: Cursor? = null
        if (pinDao != null) {
            val list = ArrayList<Artist>()
            // The DAO's database field is replaced with a readable handle before each query.
            pinDao.database = pinDao.helper.readableDatabase
            val database: SQLiteDatabase = pinDao.database
            try {
                cursor = database.rawQuery("SELECT * FROM TABLE_ARTIST", null)
                if (cursor != null) {
                    // An empty pin table leaves list empty, so allArtists ends up empty.
                    if (cursor.count > 0) {
                        while (cursor.moveToNext()) {
                            val id = cursor.getLong(cursor.getColumnIndex("ARTIST_ID"))
                            val name = cursor.getString(cursor.getColumnIndex("ARTIST_NAME"))
                            val albumCount = cursor.getInt(cursor.getColumnIndex("ARTIST_ALBUM_COUNT"))
                            val trackCount = cursor.getInt(cursor.getColumnIndex("ARTIST_TRACK_COUNT"))
                            // Columns map to the Artist constructor as id, name, album count,
                            // track count. The pin and block inserts in handleArtistMenuItem write
                            // the same four columns.
                            list.add(Artist(id, name, albumCount, trackCount))
                        }
                    }
                    cursor.close()
                    // Closes the helper after reading. Later writes call writableDatabase again,
                    // and SQLiteOpenHelper reopens the database in that case.
                    pinDao.helper.close()
                }
            } finally {
                // Runs even if the query or a column read throws, so the cursor is released on
                // failure too.
                cursor?.close()
            }
            allArtists.addAll(list)
        }
        displayedArtists.clear()
        // The new thread calls loader.loadInBackground, so onArtistsLoaded is reached from that
        // thread and not from the main thread.
        loaderThread = Thread { loadArtistsInBackground(this) }
        loaderThread!!.start()
    }

    /**
     * Re-applies the album layout animation so the next layout pass animates the reordered rows.
     */
    internal fun runLayoutAnimation() {
        val controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_album)
        requireView().findViewById<FastScrollRecyclerView>(R.id.rv_Artist).layoutAnimation = controller
        requireView().findViewById<FastScrollRecyclerView>(R.id.rv_Artist).scheduleLayoutAnimation()
    }

    override fun onRefresh() {
        reloadArtists()
    }

    @SuppressLint("SetTextI18n")
    override fun onArtistsLoaded(listArtist: ArrayList<Artist>) {
        // Hands the list to the UI thread because views are touched there. If the fragment is
        // detached, activity is null and the result is dropped.
        activity?.runOnUiThread { updateArtists(this, listArtist) }
    }

    override fun onArtistClicked(artist: Artist, position: Int) {
        // Ignores taps less than 1000 ms after the last accepted one. For example, an accepted tap
        // at 5000 ms followed by one at 5600 ms gives 600 < 1000, so the second tap is skipped.
        // Only accepted taps update lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return
        val intent = Intent(context, ListSongAct::class.java)
        // The whole Artist object travels in the intent under "data_artist" for ListSongAct to
        // read.
        intent.putExtra("data_artist", artist)
        startActivity(intent)
        lastClickTime = SystemClock.elapsedRealtime()
    }

    override fun onArtistMenuClicked(artist: Artist, position: Int, view: View) {
        // A new popup is built on every tap, so its titles always reflect the artist's current pin
        // state.
        val popupMenu = PopupMenu(requireContext(), view)
        popupMenu.menuInflater.inflate(R.menu.popup_more_artist, popupMenu.menu)
        // A pinned artist gets an Unpin title and no Block item. An unpinned one gets the pin
        // title and a visible Block item.
        if (appPinDao?.isArtistPinned(artist) == true) {
            popupMenu.menu.findItem(R.id.mnPinOrUnpinArtistToTop).title =
                getString(R.string.unpin)
            popupMenu.menu.findItem(R.id.mnBlockArtist).isVisible = false
        } else {
            popupMenu.menu.findItem(R.id.mnBlockArtist).isVisible = true
            popupMenu.menu.findItem(R.id.mnPinOrUnpinArtistToTop).title =
                getString(R.string.pin_artist)
        }
        popupMenu.setOnMenuItemClickListener { item ->
            handleArtistMenuItem(this, artist, position, item)
        }
        popupMenu.show()
    }



    /**
     * Loads the artist's tracks ordered by title key, re-sorts them with
     * SongFrg.SongNameComparator in the callback, then picks one action by selectedMenuId. Ids not
     * listed in the when do nothing.
     */
    internal fun loadArtistSongs(artist: Artist) {
        songLoader = SongLoader(context, object : SongLoaderListenner {
            override fun onSongsLoaded(songList: ArrayList<Song>) {
                // Sorts a copy, so the list the loader handed over is left in its own order.
                val list= ArrayList<Song>()
                list.addAll(songList)
                Collections.sort(list, SongFrg.SongNameComparator())
                when (selectedMenuId) {
                    R.id.mnPlayAllArtist -> {
                        // Starts playback at index 0 of the name-sorted list. requireActivity
                        // throws if the fragment has been detached by the time the songs arrive.
                        musicService?.playSongs(requireActivity(), list, 0)
                    }
                    // The other actions check that context is non-null first, so they are skipped
                    // once the fragment is detached.
                    R.id.mnPlaySuffledArtist -> if (context != null) {
                        musicService?.playShuffled(list)
                    }
                    R.id.mnPlayNextArtist -> if (context != null) {
                        musicService?.insertSongsAfterCurrent(list)
                    }
                    R.id.mnAddSongToQueueArtist -> if (context != null) {
                        musicService?.enqueueSongs(list)
                    }
                    R.id.mnShareArtist -> {
                        val provider = FileProvider()
                        val ctx = context
                        if (ctx != null) {
                            provider.shareSongs(ctx, list)
                        }
                    }
                }
            }
        })
        songLoader.sortOrder = MediaStore.Audio.Media.TITLE_KEY
        // The clause starts with "AND", so it is built to be joined onto another condition. For
        // artist id 42 it reads "AND artist_id = 42".
        val selectionString = "AND " + MediaStore.Audio.Media.ARTIST_ID + " = " + artist.id
        if (selectionString != null) {
            songLoader.addFilter(selectionString)
        }
        songLoader.loadInBackground()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDeleteSong(item: DeleteSong) {
        songDeleted = true
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRefreshData(item: RefreshData) {
        reloadArtists()
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Assumes the bound service hands back a MusicPlayerService.MusicServiceBinder; its
            // service becomes musicService for the play actions.
            val binder = service as MusicPlayerService.MusicServiceBinder
            musicService = binder.service
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    /**
     * The helpers take the fragment as a parameter and reach its private fields through it.
     */
    companion object {
        /**
         * Stops the spinner, swaps in the new loader list, updates the count, sorts both lists by
         * the saved key and direction, pushes them to the adapter and toggles the empty view.
         */
        private fun updateArtists(frg: ArtistFrg, listArtist: ArrayList<Artist>) {
            frg.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing =
                false
            frg.displayedArtists.clear()
            frg.displayedArtists.addAll(listArtist)
            // The count adds both lists. For example, 3 pinned plus 20 loaded shows "23" followed
            // by the artists title string.
            frg.requireView().findViewById<TextView>(R.id.tvCountArtist).text =
                (listArtist.size + frg.allArtists.size).toString() + " " + frg.getString(
                    R.string.title_artists
                )
            // Both values are saved menu item ids, which is why they are compared against R.id
            // constants.
            val sortType = ConfigApp.artistSortBy
            val orderBy = ConfigApp.artistOrderBy
            when (orderBy) {
                R.id.mnSortArtistAscending -> when (sortType) {
                    R.id.mnSortArtistByName -> {
                        // Name order is String.compareTo, which is case-sensitive, so "Zed" sorts
                        // before "abba". It expects every name to be non-null.
                        frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.name?.compareTo(artist1?.name!!)!! })
                        frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.name?.compareTo(artist1?.name!!)!! })
                    }
                    R.id.mnSortArtistByNumberOfAlbums -> {
                        // Numeric ascending by album count, e.g. 1, 4, 9. Both lists are sorted
                        // separately, so pinned artists stay grouped apart from loaded ones.
                        frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.albumCount?.compareTo(artist1?.albumCount!!)!! })
                        frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.albumCount?.compareTo(artist1?.albumCount!!)!! })
                    }
                    R.id.mnSortArtistByNumberOfTracks -> {
                        frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.trackCount?.compareTo(artist1?.trackCount!!)!! })
                        frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.trackCount?.compareTo(artist1?.trackCount!!)!! })
                    }
                }
                R.id.mnSortArtistDescending -> when (sortType) {
                    R.id.mnSortArtistByName -> {
                        // Descending is done by swapping the operands rather than reversing the
                        // list afterwards.
                        frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.name?.compareTo(artist?.name!!)!! })
                        frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.name?.compareTo(artist?.name!!)!! })
                    }
                    R.id.mnSortArtistByNumberOfAlbums -> {
                        frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.albumCount?.compareTo(artist?.albumCount!!)!! })
                        frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.albumCount?.compareTo(artist?.albumCount!!)!! })
                    }
                    R.id.mnSortArtistByNumberOfTracks -> {
                        frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.trackCount?.compareTo(artist?.trackCount!!)!! })
                        frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.trackCount?.compareTo(artist?.trackCount!!)!! })
                    }
                }
            }
            // The adapter is refreshed only when the saved order is one of these two ids.
            // Otherwise the count and empty view still update, but the list shown is not replaced.
            if (orderBy == R.id.mnSortArtistAscending || orderBy == R.id.mnSortArtistDescending) {
                frg.runLayoutAnimation()
                frg.artistAdapter.updateArtists(frg.allArtists, frg.displayedArtists)
            }
            // The empty view appears only when both the loader result and the pinned list are
            // empty.
            if (listArtist.isEmpty() && frg.allArtists.isEmpty()) {
                frg.requireView().findViewById<TextView>(R.id.emptyView).visibility =
                    View.VISIBLE
            } else frg.requireView().findViewById<TextView>(R.id.emptyView).visibility =
                View.GONE
        }

        /**
         * Removes every checked artist's row from the block table by ARTIST_ID, then closes the
         * dialog, reloads and broadcasts RefreshData so other listeners refresh too.
         */
        private fun unblockSelectedArtists(
            frg: ArtistFrg,
            adapter: AdapterUnblockArtist,
            dialog: Dialog,
            view: View
        ) {
            val db = frg.appBlockDao
            val selected = adapter.unlockedArtists
            db.database = db.helper.writableDatabase
            // With nothing selected the loop does nothing, but the dialog still closes and the
            // list reloads.
            for (i in 0 until selected.size) {
                val artist = selected[i]
                db.database.delete("TABLE_ARTIST", "ARTIST_ID = ?", arrayOf(artist.id.toString()))
            }
            dialog.dismiss()
            frg.reloadArtists()
            postRefreshEvent()
        }

        private fun handleArtistMenuItem(frg: ArtistFrg, artist: Artist, position: Int, item: MenuItem): Boolean {
            // Stored before any work, because the song-based actions read it later in the
            // asynchronous SongLoader callback.
            frg.selectedMenuId = item.itemId
            when (item.itemId) {
                // These five actions share one path: fetch the artist's songs, then act on
                // selectedMenuId.
                R.id.mnAddSongToQueueArtist, R.id.mnPlayAllArtist, R.id.mnPlaySuffledArtist,
                R.id.mnShareArtist, R.id.mnPlayNextArtist -> frg.loadArtistSongs(artist)
                // For this literal item id, builds a launcher shortcut that opens PlashActivity
                // with the artist's id and name as extras.
                2131363979 -> {
                    val context = frg.context!!
                    val name = artist.name
                    val id = artist.id.toString()
                    val intent = Intent(context.applicationContext, PlashActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("SHORTCUT_ARTIST_ID", id)
                    intent.putExtra("SHORTCUT_ARTIST_NAME", name)
                    intent.action = "com.android.launcher.action.INSTALL_SHORTCUT"
                    // The id of one of the artist's albums is appended to the album-art content URI
                    // to look up a cover bitmap.
                    val albumId = context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Audio.Media.ALBUM_ID), MediaStore.Audio.Media.ARTIST_ID + " = ?", arrayOf(id), null)?.use { c -> if (c.moveToFirst()) c.getLong(0) else -1L } ?: -1L
                    // albumId is -1 when the artist has no track row. A failed or missing bitmap
                    // load becomes null through runCatching, and the default artist drawable is
                    // used instead.
                    var bitmap: Bitmap? = runCatching { MediaStore.Images.Media.getBitmap(context.contentResolver, ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId)) }.getOrNull()
                    if (bitmap == null) {
                        bitmap = context.getDrawable(R.drawable.default_artist)!!.toBitmap()
                    }
                    // From API 26 the launcher shortcut is pinned, before that the install broadcast is used
                    if (Build.VERSION.SDK_INT >= 26) {
                        val icon = Icon.createWithBitmap(bitmap)
                        var info: ShortcutInfo? = null
                        if (Build.VERSION.SDK_INT >= 25) {
                            // The shortcut id is the artist id string, so requesting the same
                            // artist again reuses that id.
                            info = ShortcutInfo.Builder(context, id).setShortLabel(name).setLongLabel(name).setIcon(icon)
                                .setIntent(intent).build()
                            // Failures while adding the dynamic shortcut are swallowed. The pin
                            // request below still runs, and the launcher then asks the user to
                            // confirm.
                            runCatching { context.getSystemService(ShortcutManager::class.java).addDynamicShortcuts(listOf(info!!)) }
                        }
                        if (Build.VERSION.SDK_INT >= 26) {
                            context.getSystemService(ShortcutManager::class.java).requestPinShortcut(info!!, null)
                        }
                    } else {
                        // Older launchers get the legacy install broadcast with a drawable
                        // resource icon rather than the album bitmap, and "duplicate" set to
                        // false.
                        val installIntent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                        installIntent.putExtra("android.intent.extra.shortcut.INTENT", intent)
                        installIntent.putExtra("android.intent.extra.shortcut.NAME", name)
                        installIntent.putExtra("duplicate", false)
                        installIntent.putExtra(
                            "android.intent.extra.shortcut.ICON_RESOURCE",
                            Intent.ShortcutIconResource.fromContext(context, R.drawable.default_artist)
                        )
                        context.sendBroadcast(installIntent)
                    }
                }
                // For this literal item id, opens AddSongFavoriteAct with the artist under
                // "ARTIST_DATA".
                2131363980 -> {
                    val intent = Intent(frg.context, AddSongFavoriteAct::class.java)
                    intent.putExtra("ARTIST_DATA", artist)
                    frg.startActivity(intent)
                }
                // Removes the row from the adapter at position, stores the artist in the block
                // table and drops it from displayedArtists. position must still match the
                // adapter's index when the menu item is chosen.
                R.id.mnBlockArtist -> {
                    val adapter = frg.artistAdapter
                    adapter.artists.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    // Rebinds the rows from position onward so their stored positions match after
                    // the removal.
                    adapter.notifyItemRangeChanged(position, adapter.artists.size)
                    val db = frg.appBlockDao
                    db.database = db.helper.writableDatabase
                    val values = ContentValues()
                    values.put("ARTIST_ID", artist.id)
                    values.put("ARTIST_NAME", artist.name)
                    values.put("ARTIST_ALBUM_COUNT", artist.albumCount)
                    values.put("ARTIST_TRACK_COUNT", artist.trackCount)
                    db.database.insert("TABLE_ARTIST", null, values)
                    // Removes by equality on Artist, not by index, so the loader list and the
                    // adapter list are updated separately.
                    frg.displayedArtists.remove(artist)
                    // Posted from a new thread. Subscribers using ThreadMode.MAIN still receive it
                    // on the main thread.
                    Thread { postRefreshEvent() }.start()
                }
                // Toggles the pin: deletes the row if pinned, otherwise inserts the same four
                // columns. A reload follows so allArtists is read again from the table.
                R.id.mnPinOrUnpinArtistToTop -> {
                    if (frg.appPinDao?.isArtistPinned(artist) == true) {
                        val pinDao = frg.appPinDao
                        if (pinDao != null) {
                            pinDao.database = pinDao.helper.writableDatabase
                            pinDao.database.delete("TABLE_ARTIST", "ARTIST_ID = ?", arrayOf(artist.id.toString()))
                        }
                    } else {
                        val pinDao = frg.appPinDao
                        if (pinDao != null) {
                            pinDao.database = pinDao.helper.writableDatabase
                            val values = ContentValues()
                            values.put("ARTIST_ID", artist.id)
                            values.put("ARTIST_NAME", artist.name)
                            values.put("ARTIST_ALBUM_COUNT", artist.albumCount)
                            values.put("ARTIST_TRACK_COUNT", artist.trackCount)
                            pinDao.database.insert("TABLE_ARTIST", null, values)
                        }
                    }
                    frg.reloadArtists()
                }
            }
            // Returning true marks every item as handled, including ids not matched above.
            return true
        }

        /**
         * Keeps the unblock button's enabled state and background in step with whether any artist
         * is checked in the dialog.
         */
        private fun setUnblockButtonEnabled(button: Button, enabled: Boolean) {
            button.isEnabled = enabled
            button.setBackgroundResource(if (enabled) R.drawable.bg_unlock_folder else R.drawable.bg_cancel)
        }

        private fun dismissDialog(dialog: Dialog, view: View) {
            dialog.dismiss()
        }

        /**
         * Broadcasts RefreshData(true) on the default bus. onRefreshData here and any other
         * subscribers react to it.
         */
        private fun postRefreshEvent() {
            EventBus.getDefault().post(RefreshData(true))
        }

        /**
         * Saves the clicked order or key to ConfigApp, reads the other dimension from the popup's
         * checked items, sorts both lists and refreshes the adapter. For example, choosing
         * Descending while Albums is checked sorts by album count from highest to lowest.
         */
        @JvmStatic fun handleSortMenuItem(frg: ArtistFrg, item: MenuItem): Boolean {
            // Checked first, so the popup shows the new choice. The branches below read only the
            // other group's checked item.
            item.isChecked = true
            when (item.itemId) {
                R.id.mnSortArtistAscending -> {
                    ConfigApp.artistOrderBy = R.id.mnSortArtistAscending
                    // If none of the key items is checked, nothing is sorted, but the animation
                    // and adapter update still run.
                    when {
                        frg.popupMenu?.menu?.findItem(R.id.mnSortArtistByNumberOfAlbums)?.isChecked!! -> {
                            frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.albumCount?.compareTo(artist1?.albumCount!!)!! })
                            frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.albumCount?.compareTo(artist1?.albumCount!!)!! })
                        }
                        frg.popupMenu?.menu?.findItem(R.id.mnSortArtistByNumberOfTracks)?.isChecked!! -> {
                            frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.trackCount?.compareTo(artist1?.trackCount!!)!! })
                            frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.trackCount?.compareTo(artist1?.trackCount!!)!! })
                        }
                        frg.popupMenu?.menu?.findItem(R.id.mnSortArtistByName)?.isChecked!! -> {
                            frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.name?.compareTo(artist1?.name!!)!! })
                            frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.name?.compareTo(artist1?.name!!)!! })
                        }
                    }
                }
                R.id.mnSortArtistDescending -> {
                    ConfigApp.artistOrderBy = R.id.mnSortArtistDescending
                    when {
                        frg.popupMenu?.menu?.findItem(R.id.mnSortArtistByNumberOfAlbums)?.isChecked!! -> {
                            frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.albumCount?.compareTo(artist?.albumCount!!)!! })
                            frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.albumCount?.compareTo(artist?.albumCount!!)!! })
                        }
                        frg.popupMenu?.menu?.findItem(R.id.mnSortArtistByNumberOfTracks)?.isChecked!! -> {
                            frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.trackCount?.compareTo(artist?.trackCount!!)!! })
                            frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.trackCount?.compareTo(artist?.trackCount!!)!! })
                        }
                        frg.popupMenu?.menu?.findItem(R.id.mnSortArtistByName)?.isChecked!! -> {
                            frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.name?.compareTo(artist?.name!!)!! })
                            frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.name?.compareTo(artist?.name!!)!! })
                        }
                    }
                }
                R.id.mnSortArtistByName -> {
                    ConfigApp.artistSortBy = R.id.mnSortArtistByName
                    // Any state other than Ascending being checked is treated as descending.
                    if (frg.popupMenu?.menu?.findItem(R.id.mnSortArtistAscending)?.isChecked!!) {
                        frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.name?.compareTo(artist1?.name!!)!! })
                        frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.name?.compareTo(artist1?.name!!)!! })
                    } else {
                        frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.name?.compareTo(artist?.name!!)!! })
                        frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.name?.compareTo(artist?.name!!)!! })
                    }
                }
                R.id.mnSortArtistByNumberOfAlbums -> {
                    ConfigApp.artistSortBy = R.id.mnSortArtistByNumberOfAlbums
                    if (frg.popupMenu?.menu?.findItem(R.id.mnSortArtistAscending)?.isChecked!!) {
                        frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.albumCount?.compareTo(artist1?.albumCount!!)!! })
                        frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.albumCount?.compareTo(artist1?.albumCount!!)!! })
                    } else {
                        frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.albumCount?.compareTo(artist?.albumCount!!)!! })
                        frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.albumCount?.compareTo(artist?.albumCount!!)!! })
                    }
                }
                R.id.mnSortArtistByNumberOfTracks -> {
                    ConfigApp.artistSortBy = R.id.mnSortArtistByNumberOfTracks
                    if (frg.popupMenu?.menu?.findItem(R.id.mnSortArtistAscending)?.isChecked!!) {
                        frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.trackCount?.compareTo(artist1?.trackCount!!)!! })
                        frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist.trackCount?.compareTo(artist1?.trackCount!!)!! })
                    } else {
                        frg.allArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.trackCount?.compareTo(artist?.trackCount!!)!! })
                        frg.displayedArtists.sortWith(Comparator<Artist> { artist, artist1 -> artist1.trackCount?.compareTo(artist?.trackCount!!)!! })
                    }
                }
                else -> return true
            }
            frg.runLayoutAnimation()
            frg.artistAdapter.updateArtists(frg.allArtists, frg.displayedArtists)
            return true
        }

        /**
         * Creates the popup only once, anchored to the sort button rather than the view passed in,
         * and checks the saved key and order. Later opens reuse the same menu and its checked
         * state.
         */
        private fun showSortMenu(frg: ArtistFrg, view: View) {
            val btnSortAlbum = frg.requireView().findViewById<ImageButton>(R.id.btnSortArtist)
            if (frg.popupMenu == null) {
                frg.popupMenu = PopupMenu(frg.requireContext(), btnSortAlbum)
                frg.popupMenu?.menuInflater?.inflate(R.menu.main_popup_artist, frg.popupMenu?.menu)
                val sortBy = ConfigApp.artistSortBy
                val orderBy = ConfigApp.artistOrderBy
                frg.popupMenu?.menu?.findItem(sortBy)?.isChecked = true
                frg.popupMenu?.menu?.findItem(orderBy)?.isChecked = true
                frg.popupMenu?.setOnMenuItemClickListener { item -> handleSortMenuItem(frg, item) }
            }
            frg.popupMenu?.show()
        }

        /**
         * Builds the blocked-artists dialog from the folder dialog layout, retitled for artists.
         * It fills it from the block table and wires Close and Unblock.
         */
        internal fun showBlockedArtistsDialog(frg: ArtistFrg, view: View) {
            val dialog = Dialog(frg.requireContext()).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.dialog_show_block_folder)
                val window = window
                val winParams = window!!.attributes
                // Clears the blur-behind flag and stretches the dialog to the full screen width.
                winParams.flags = winParams.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                window.attributes = winParams
            }

            val btnClose = dialog.findViewById<Button>(R.id.btnClose)
            val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
            val btnUnlockFolder = dialog.findViewById<Button>(R.id.btnUnlockFolder)
            (btnUnlockFolder.parent as View).visibility = View.VISIBLE
            val tvSubTitle = dialog.findViewById<TextView>(R.id.tvSubTitle)
            val recyclerViewFolder = dialog.findViewById<RecyclerView>(R.id.rvBlock)
            btnUnlockFolder.text = frg.getString(R.string.unblock_artist)
            tvTitle.text = frg.getString(R.string.blocked_artist)

            // The adapter reports whether any artist is checked, and that turns the unblock button
            // on or off.
            val adapter = AdapterUnblockArtist(frg.context) { checked -> setUnblockButtonEnabled(btnUnlockFolder, checked) }
            recyclerViewFolder.setHasFixedSize(true)
            recyclerViewFolder.layoutManager = LinearLayoutManager(frg.context)
            recyclerViewFolder.adapter = adapter

            // If the block table is empty, only the subtitle is shown and the list stays empty.
            val folderList = frg.appBlockDao.artists
            if (folderList.isEmpty()) tvSubTitle.visibility = View.VISIBLE
            else {
                adapter.artists.clear()
                adapter.artists.addAll(folderList)
                adapter.notifyDataSetChanged()
            }

            btnClose.setOnClickListener { btn -> dismissDialog(dialog, btn) }
            btnUnlockFolder.setOnClickListener { btn ->
                unblockSelectedArtists(frg, adapter, dialog, btn)
            }

            dialog.show()
        }

        /**
         * Runs on loaderThread. It uses whichever loader reloadArtists created most recently.
         */
        fun loadArtistsInBackground(frg: ArtistFrg) {
            frg.loader.loadInBackground()
        }
    }

}
