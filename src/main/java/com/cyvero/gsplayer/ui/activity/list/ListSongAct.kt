/*
 * Shows one list screen for songs, local videos, or YouTube favorites and recently played items,
 * chosen by which intent extras are present. onCreate reads the extras into mode fields, sets up
 * the song list, the toolbar buttons and the app-bar fade, and then calls loadContent. loadContent
 * fills the matching list in one of two ways: synchronously from MediaStore or a playlist DAO, or
 * on a background SongLoader thread that has this activity as its listener. All three list kinds
 * share one sort key, one ascending flag and one cached sort popup, and each sort routine pushes
 * its reordered list into its adapter. Taps hand the whole list and a start index to the music,
 * video or online service bound in onStart, and EventBus events reload the content or move the
 * now-playing highlight.
 */
package com.cyvero.gsplayer.ui.activity.list

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ContentUris
import android.content.Intent
import android.content.IntentSender
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.imageview.ShapeableImageView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterRecentlyPlayYoutube
import com.cyvero.gsplayer.adapter.AdapterSong
import com.cyvero.gsplayer.adapter.AdapterVideo
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.callback.CallbackSongOnClickListener
import com.cyvero.gsplayer.callback.MusicClickControlListener
import com.cyvero.gsplayer.callback.OnDeleteVideoCallback
import com.cyvero.gsplayer.callback.loader.SongLoaderListenner
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongDaoDB
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongSqLiteHelperDB
import com.cyvero.gsplayer.db.playlist_video.FavoriteVideoSqLiteHelperDB
import com.cyvero.gsplayer.db.ytube.favorite.YoutubeFavoriteDao
import com.cyvero.gsplayer.db.ytube.favorite.YoutubeFavoriteSqLiteHelper
import com.cyvero.gsplayer.db.ytube.recently_play.YoutubeRecentlyPlayDao
import com.cyvero.gsplayer.db.ytube.recently_play.YoutubeRecentlyPlaySqLiteHelper
import com.cyvero.gsplayer.eventbus.DeleteSong
import com.cyvero.gsplayer.eventbus.DeleteVideo
import com.cyvero.gsplayer.eventbus.CloseDialog
import com.cyvero.gsplayer.eventbus.LoveSongEvent
import com.cyvero.gsplayer.eventbus.NowPlayingEvent
import com.cyvero.gsplayer.eventbus.RefreshLastPlayingMusicDatabase
import com.cyvero.gsplayer.eventbus.RenameEvent
import com.cyvero.gsplayer.loader.SongLoader
import com.cyvero.gsplayer.model.Album
import com.cyvero.gsplayer.model.Artist
import com.cyvero.gsplayer.model.Folder
import com.cyvero.gsplayer.model.Playlist
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.model.VideoItem
import com.cyvero.gsplayer.model.YoutubeItem
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.activity.player.MusicPlayerAct
import com.cyvero.gsplayer.ui.activity.player.VideoPlayerAct
import com.cyvero.gsplayer.ui.bottomsheet.BTSMoreVideo
import com.cyvero.gsplayer.ui.dialog.moresong.DialogMoreSongListener
import com.cyvero.gsplayer.ui.dialog.moresong.DialogMoreSongUltil
import com.cyvero.gsplayer.utils.AppConstants
import com.cyvero.gsplayer.utils.AppUtils
import com.cyvero.gsplayer.utils.FileProvider
import com.cyvero.gsplayer.utils.VideoItemUtil

import java.io.File

import jp.wasabeef.blurry.Blurry

import kotlinx.android.synthetic.main.activity_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the loader listener, the song-row callback, the mini-player control listener and the
 * online-item click listener, so SongLoader and the adapters call straight back into this
 * activity.
 */
class ListSongAct : BaseActivity(), SongLoaderListenner,
    CallbackSongOnClickListener, MusicClickControlListener,
    AdapterRecentlyPlayYoutube.OnClickListenerRecentlyPlayYoutubeItem {

    /**
     * Created on the first Sort tap and reused after that. The menu inflated at that first tap
     * stays for the life of the activity, and checked states persist between openings because the
     * same menu object is shown again.
     */
    private var popupMenu: PopupMenu? = null
    /**
     * Read-only access to the cached popup for code outside the class.
     */
    internal val sortPopupMenu: PopupMenu? get() = popupMenu

    /**
     * Shared by onSongClicked and onNextClicked2. A tap less than 1000 ms after the last accepted
     * tap is ignored, and only accepted taps move this timestamp.
     */
    private var lastClickTime: Long = 0

    /**
     * Assigned only in the album, artist and recently-added branches of loadContent. Other modes
     * never initialize it, so reading it in those modes would throw.
     */
    lateinit var songLoader: SongLoader


    /**
     * Attached in onCreate before loadContent runs. sortSongs pushes into it, so songs sorted
     * before it was set would not reach the screen.
     */
    private var songAdapter: AdapterSong? = null

    private lateinit var thread: Thread

    /**
     * Created only in the playlist branch of loadContent. In every other mode it stays null and
     * its ?. calls are skipped.
     */
    private var playlistSongDao: PlaylistSongDaoDB? = null
    private var playlistSongSqLiteHelper: PlaylistSongSqLiteHelperDB? = null

    private var moreSongUtil: DialogMoreSongUltil? = null
    private var moreSongDialog: Dialog? = null

    /**
     * Set to true for every playlist screen except recently added, and passed to the
     * DialogMoreSongUltil constructor as its list flag.
     */
    private var isFavoriteSongList = false

    /**
     * Mode selectors filled from intent extras in onCreate. loadContent tests each one in its own
     * if, so when more than one selector is non-null, more than one branch runs and the last one
     * run decides the title and the list.
     */
    private var album: Album? = null
    private var artist: Artist? = null
    private var playlist: Playlist? = null
    private var folder: Folder? = null

    /**
     * Holds a file path, and the folder shown is that file's parent directory. shortcutFolderPath
     * below holds a directory path that is used as it is.
     */
    private var gotoFolderPath: String? = null

    private var videoFolder: Folder? = null

    private var shortcutFolderPath: String? = null

    /**
     * Starts as title, ascending. loadContent never resets the key or the order, so a reload after
     * a delete event keeps the user's last choice.
     */
    private var sortType: TypeSortList = TypeSortList.TITLE

    private var sortAscending: Boolean = true

    // Dữ liệu hiển thị
    private val songs: ArrayList<Song> = arrayListOf()
    /**
     * Local videos of the chosen folder. Play All or an item tap hands the whole list, with a
     * start index, to the video service.
     */
    internal val videos: ArrayList<VideoItem> = arrayListOf()
    /**
     * Items from the online favorites or recently played DAO. They are sorted in place and handed
     * to recentlyPlayYoutubeAdapter.
     */
    internal val youtubeItems: ArrayList<YoutubeItem> = arrayListOf()

    // Adapter riêng cho video
    internal lateinit var videoAdapter: AdapterVideo

    /**
     * Holds the click, sort, compare and delete helpers as functions that take the activity as an
     * argument and work on its fields.
     */
    companion object {


        // Logic cho nút Back
        private fun onNavigationClick(activity: ListSongAct, view: View) {
            // Goes through the dispatcher, so any registered back callbacks run before the default
            // finish.
            activity.onBackPressedDispatcher.onBackPressed()
        }

        // Logic cho nút Play All
        private fun onPlayAllClick(activity: ListSongAct, view: View) {
            // Videos take priority over songs. In a video folder, Play All starts the video player
            // at index 0; otherwise the current sorted song order plays from index 0.
            if (activity.videos.isNotEmpty()) {
                Log.d("player_debug", "ListSongAct_init: listVideo.isNotEmpty")
                // Closes the floating video window before the playlist is replaced, the same order
                // the item-tap handler in loadContent uses.
                activity.videoService?.removeFloatingWindow()
                activity.videoService?.setPlaylist(activity.videos, 0)
                val intent = Intent(activity, VideoPlayerAct::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
            } else if (activity.songs.isNotEmpty()) {
                Log.d("player_debug", "ListSongAct_init: listSong.isNotEmpt")
                activity.musicService?.playSongs(activity, activity.songs, 0)
            } else {
                Log.d("player_debug", "ListSongAct_init: nothing_to_play")
                activity.showToastResource(R.string.nothing_to_play)
            }
        }

        // Logic cho nút Sort
        private fun onSortClick(activity: ListSongAct, view: View) {
            // The menu depends on the mode: a video folder gets the video sort menu, the online
            // lists get the title, duration and channel menu, and every other mode gets the song
            // menu. Each branch returns quietly if the Sort button is missing.
            if (activity.videoFolder != null) {
                val anchor = activity.findViewById<TextView>(R.id.btnSort) ?: return
                if (activity.popupMenu == null) {
                    PopupMenu(activity, anchor).apply {
                        menuInflater.inflate(R.menu.popup_sort_video, menu)
                        setOnMenuItemClickListener { item -> onYoutubeVideoSortItemSelected(activity, this, item) }
                        show()
                    }.also { activity.popupMenu = it }
                }
                // Shows the cached menu on later taps. popupMenu is assigned only once, so the
                // menu picked at the first tap is the one used from then on.
                activity.popupMenu?.show()
            } else if (activity.isFavoriteYoutube || activity.isRecentPlayYoutube) {
                val anchor = activity.findViewById<TextView>(R.id.btnSort) ?: return
                if (activity.popupMenu == null) {
                    PopupMenu(activity, anchor).apply {
                        menuInflater.inflate(R.menu.popup_sort_youtube_video, menu)
                        setOnMenuItemClickListener { item -> onYoutubeSortItemSelected(activity, this, item) }
                        show()
                    }.also { activity.popupMenu = it }
                }
                activity.popupMenu?.show()
            } else {
                val anchor = activity.findViewById<TextView>(R.id.btnSort) ?: return
                if (activity.popupMenu == null) {
                    PopupMenu(activity, anchor).apply {
                        // This is the song sort menu. Its handler, onVideoSortItemSelected, reads
                        // the checked items and calls sortSongs.
                        menuInflater.inflate(R.menu.popup_sort, menu)
                        setOnMenuItemClickListener { item -> onVideoSortItemSelected(activity, this, item) }
                    }.also { activity.popupMenu = it }
                }
                activity.popupMenu?.show()
            }
        }

        /**
         * Runs on the UI thread through onSongsLoaded. It replaces the list instead of appending
         * to it, so a reload after a delete event does not duplicate rows. It then sorts with the
         * current key and refreshes the count label and the empty view.
         */
        fun updateSongList(activity: ListSongAct, songList: ArrayList<Song>) {
            activity.songs.clear()
            activity.songs.addAll(songList)
            activity.sortSongs()

            activity.findViewById<TextView>(R.id.tvCountSong).text =
                "${activity.songs.size} ${activity.getString(R.string.title_songs)}"
            activity.updateEmptyView()
        }


        /**
         * Marks the tapped item, then rereads the checked state of every item rather than relying
         * on the tapped item alone. The key is tested in the order title, album, artist, and any
         * other state means duration. Ascending is true only when the ascending item is checked.
         * Example: album checked with descending tapped gives ALBUM, descending.
         */
        fun onVideoSortItemSelected(act: ListSongAct, popupMenu: PopupMenu, item: MenuItem): Boolean {
            item.isChecked = true
            act.sortType = when {
                popupMenu.menu.findItem(R.id.song_title)?.isChecked == true -> TypeSortList.TITLE
                popupMenu.menu.findItem(R.id.album)?.isChecked == true -> TypeSortList.ALBUM
                popupMenu.menu.findItem(R.id.artist)?.isChecked == true -> TypeSortList.ARTIST
                else -> TypeSortList.DURATION
            }
            act.sortAscending = popupMenu.menu.findItem(R.id.ascending)?.isChecked == true
            act.sortSongs()
            return true
        }



        /**
         * Sort for a video folder. The key is title, then duration, and any other state means
         * SIZE. sortVideos then reorders videos and refreshes videoAdapter.
         */
        fun onYoutubeVideoSortItemSelected(act: ListSongAct, popupMenu: PopupMenu, item: MenuItem): Boolean {
            item.isChecked = true
            act.sortType = when {
                popupMenu.menu.findItem(R.id.title)?.isChecked == true -> TypeSortList.TITLE
                popupMenu.menu.findItem(R.id.duration)?.isChecked == true -> TypeSortList.DURATION
                else -> TypeSortList.SIZE
            }
            act.sortAscending = popupMenu.menu.findItem(R.id.ascending)?.isChecked == true
            act.sortVideos()
            return true
        }

        /**
         * Sort for the online lists. The key is title, then duration, and any other state means
         * ARTIST, which sortYoutubeItems compares by each item's artist field.
         */
        fun onYoutubeSortItemSelected(act: ListSongAct, popupMenu: PopupMenu, item: MenuItem): Boolean {
            item.isChecked = true
            act.sortType = when {
                popupMenu.menu.findItem(R.id.title)?.isChecked == true -> TypeSortList.TITLE
                popupMenu.menu.findItem(R.id.duration)?.isChecked == true -> TypeSortList.DURATION
                else -> TypeSortList.ARTIST
            }
            act.sortAscending = popupMenu.menu.findItem(R.id.descending)?.isChecked == true
            act.sortYoutubeItems()
            return true
        }


        /**
         * The comparators below require the compared field to be non-null on both sides. A null
         * value on either side makes `!!` throw a NullPointerException in the middle of the sort.
         */
        fun compareVideoTitle(v1: VideoItem, v2: VideoItem?): Int =
            v1.title?.let { it.compareTo(v2?.title!!) }!!

        fun compareVideoDuration(v1: VideoItem, v2: VideoItem?): Int =
            v1.duration.compareTo(v2?.duration!!)

        fun compareVideoSize(v1: VideoItem, v2: VideoItem?): Int =
            v1.size.compareTo(v2?.size!!)

        fun compareYoutubeTitle(v1: YoutubeItem, v2: YoutubeItem?): Int =
            v1.title?.let { it.compareTo(v2?.title!!) }!!

        fun compareYoutubeDuration(y1: YoutubeItem, y2: YoutubeItem?): Int =
            y1.duration?.let { it.compareTo(y2?.duration!!) }!!

        fun compareYoutubeChannel(y1: YoutubeItem, y2: YoutubeItem?): Int =
            y1.artist?.let { it.compareTo(y2?.artist!!) }!!

        /**
         * Opens the more-actions bottom sheet for one video. A finished deletion is posted as
         * DeleteVideo, which onDeleteVideo in this class handles by reloading. A deletion request
         * first removes the video from the favorite-video table and then asks the platform to
         * delete the file.
         */
        fun showMoreVideoSheet(act: ListSongAct, video: VideoItem) {
            val listener = object : OnDeleteVideoCallback {
                override fun onVideoDeleted(video1: VideoItem) {
                    EventBus.getDefault().post(DeleteVideo(video))
                }
                override fun onVideoDeleteRequested(video1: VideoItem) {
                    // Stores the video on the activity before the system prompt is started.
                    act.pendingVideo = video1
                    val dbHelper = FavoriteVideoSqLiteHelperDB(act)
                    // Removes the favorite row by video id on every Android version, and closes
                    // the helper right after.
                    dbHelper.writableDatabase.delete(
                        "FAVORITE_VIDEO", "VIDEO_ID = ?", arrayOf(video1.id.toString())
                    )
                    dbHelper.close()
                    // From Android 11 on, the platform requires user confirmation before deleting
                    // media the app does not own. So the MediaStore row id is looked up by file
                    // path and turned into a content URI for a delete request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        var id: Long = 0
                        val collection = MediaStore.Files.getContentUri("external")
                        val projection = arrayOf(MediaStore.Video.Media._ID)
                        val selection = "${MediaStore.Video.Media.DATA}=?"
                        val selectionArgs = arrayOf(video1.path)
                        val cursor = act.contentResolver.query(
                            collection, projection, selection, selectionArgs, null
                        )
                        if (cursor != null) {
                            // If several rows match, the id of the last one is kept.
                            while (cursor.moveToNext()) {
                                val idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID)
                                id = cursor.getString(idColumn).toLong()
                            }
                            cursor.close()
                        }
                        val contentUri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), id
                        )
                        val uriList = ArrayList<Uri>()
                        uriList.add(contentUri)
                        MediaStore.createDeleteRequest(act.contentResolver, uriList).intentSender
                        val permissionIntent =
                            MediaStore.createDeleteRequest(act.contentResolver, uriList)
                        try {
                            // Shows the system confirmation dialog. Request code 999 identifies
                            // its result when it comes back to the activity.
                            act.startIntentSenderForResult(
                                permissionIntent.intentSender,
                                999, null, 0, 0, 0, null
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                        }
                    } else {
                        // Below Android 11, the file is removed through AppUtils.deleteVideo
                        // instead.
                        AppUtils.deleteVideo(act, video1)
                    }
                }
            }
            BTSMoreVideo(video, false, listener).show(act.supportFragmentManager, "bottomSheetMoreVideo")
        }

        fun onAppBarOffsetChanged(activity: ListSongAct, appBarLayout: AppBarLayout?, i: Int) {
            if (appBarLayout != null) {
                // The header fades as the bar collapses. Here y runs from 0 down to minus
                // totalScrollRange, so ratio runs from 0 to -1 and alpha is (255 + ratio * 255) /
                // 255. Expanded gives 1, half collapsed gives 0.5, and fully collapsed gives 0.
                val ratio = appBarLayout.y / appBarLayout.totalScrollRange
                val max = 255f
                activity.findViewById<ConstraintLayout>(R.id.rootCollapse).alpha =
                    (max - ratio * max * -1) / max
            }
        }




        @JvmStatic fun compareSongTitle(s1: Song, s2: Song?): Int =
            s1.title?.let { it.compareTo(s2?.title!!) }!!

        @JvmStatic fun compareSongAlbum(s1: Song, s2: Song?): Int =
            s1.album?.let { it.compareTo(s2?.album!!) }!!

        @JvmStatic fun compareSongArtist(s1: Song, s2: Song?): Int =
            s1.artist?.let { it.compareTo(s2?.artist!!) }!!

        /**
         * Duration is stored as text, as cursorToSong reads it, and is parsed with toInt on every
         * comparison. A non-numeric or null value throws. The result is the plain difference:
         * "200000" against "180000" gives 20000, which places the first song later.
         */
        private fun compareSongDuration(s1: Song, s2: Song?): Int =
            s1.duration?.let {
                val duration = it.toInt()
                duration - s2?.duration?.toInt()!!
            }!!

    }


     /**
      * Looks songs up in two MediaStore steps. First it collects every file row whose parent
      * column equals folderId. Then it reads the audio rows among those ids that are flagged as
      * music and longer than the skip threshold, ordered by title key. It runs synchronously on
      * the caller's thread, which is the UI thread when loadContent calls it.
      */
     fun loadSongsInFolder(folderId: Int): ArrayList<Song> {
        val songIds = ArrayList<Int>()
        val uri = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(MediaStore.Files.FileColumns._ID)
        val selection = "parent = $folderId"
        contentResolver?.query(uri, projection, selection, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                songIds.add(cursor.getInt(0))
            }
        }

        // With no ids, the in-list below would be "_id in (" with no closing bracket, so an empty
        // result is returned before it is built.
        if (songIds.isEmpty()) return ArrayList()

        // Appends a comma after each id except the last, which gets the closing bracket. Example:
        // ids 5 and 9 give "_id in (5,9) ".
        val sb = StringBuilder("_id in (")
        for (i in songIds.indices) {
            sb.append(songIds[i])
            sb.append(if (i == songIds.size - 1) ") " else ",")
        }
        // skipDuration is multiplied by 1000 to compare against the duration column, which is in
        // milliseconds. Example: 30 with ids 5 and 9 gives "duration > 30000 AND _id in (5,9)  AND
        // is_music != 0 ".
        var selectionSong = "duration > ${ConfigApp.skipDuration * 1000}"
        selectionSong = "$selectionSong AND $sb AND is_music != 0 "

        val result = ArrayList<Song>()
        // A SecurityException from the query yields no cursor and so an empty list. Any other
        // exception while reading is swallowed by the outer catch, and the rows read so far are
        // kept.
        try {
            val cursor = try {
                contentResolver?.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,
                    selectionSong,
                    null,
                    MediaStore.Audio.Media.TITLE_KEY
                )
            } catch (e: SecurityException) {
                null
            }
            cursor?.use {
                if (it.count > 0) {
                    while (it.moveToNext()) {
                       // cursorToSong reads columns by name. The null projection above returns
                       // every column, which is what supplies them.
                       result.add(cursorToSong(it))
                    }
                }
            }
        } catch (e: Exception) {
        }
        return result
    }


    /**
     * Shared by both online branches. Installing this adapter replaces the song adapter set in
     * onCreate, and it must happen before sortYoutubeItems, which writes into it.
     */
    private fun setupRecentPlayYoutubeAdapter() {
        recentlyPlayYoutubeAdapter = AdapterRecentlyPlayYoutube(this, this)
        rvListSong.setHasFixedSize(true)
        rvListSong.adapter = recentlyPlayYoutubeAdapter
    }

    /**
     * Fills the screen for whichever mode fields are set, each in its own if, in this order:
     * album, artist, playlist, folder, goto path, shortcut path, video folder, recently played
     * online, favorite online. It also runs again after delete events, which is why every branch
     * clears its list before adding to it.
     */
    @SuppressLint("SetTextI18n")
    fun loadContent() {
        if (album != null) {
            // The album list loads asynchronously. SongLoader runs on a new Thread with this
            // activity as its listener, so the list stays as it was until onSongsLoaded delivers
            // the results.
            songLoader = SongLoader(this, this)
            songLoader.sortOrder = MediaStore.Audio.Media.DEFAULT_SORT_ORDER
            findViewById<TextView>(R.id.tv_title).text = album?.albumName
            findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_album)
            songLoader.addFilter("AND album_id = ${album?.id}")
            thread = Thread { songLoader.loadInBackground() }
            thread.start()
            // Album art comes from the albumart content URI with the album id appended, for
            // example ".../albumart/42" for album 42. The placeholder shows while the image loads.
            Glide.with(this).load(
                album?.id?.let {
                    ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"),
                        it
                    )
                })
                .placeholder(R.drawable.default_album)
                .into(findViewById<ShapeableImageView>(R.id.img_header))

            // The same URI is loaded a second time as a bitmap so it can be blurred into the
            // header background.
            Glide.with(this).asBitmap()
                .load(album?.id?.let {
                    ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"),
                        it
                    )
                })
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Blurry blurs with radius 100 in async mode, so the blur work runs off
                        // the UI thread.
                        Blurry.with(this@ListSongAct).radius(100).async().from(resource)
                            .into(findViewById<ImageView>(R.id.blurImageView))
                    }

                    // If the album art load fails, the shared header background is blurred
                    // instead.
                    override fun onLoadFailed(placeholder: Drawable?) {
                        loadHeaderBlur()
                    }
                })
        }

        if (artist != null) {
            // The artist list also loads through SongLoader on a background thread, filtered by
            // artist_id. The header background is always the shared blurred thumbnail.
            songLoader = SongLoader(this, this)
            songLoader.sortOrder = MediaStore.Audio.Media.DEFAULT_SORT_ORDER
            findViewById<TextView>(R.id.tv_title).text = artist?.name
            findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_artists)
            songLoader.addFilter("AND artist_id = ${artist?.id}")
            thread = Thread { songLoader.loadInBackground() }
            thread.start()
            Glide.with(this).load(
                artist?.id?.let {
                    ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"),
                        it
                    )
                })
                .placeholder(R.drawable.default_album)
                .into(findViewById<ShapeableImageView>(R.id.img_header))
            loadHeaderBlur()
        }

        if (playlist != null) {
            Glide.with(this).load(R.drawable.default_album)
                .into(findViewById<ShapeableImageView>(R.id.img_header))
            findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_playlist)

            // The helper is opened with the playlist's favoriteId, and the DAO reads songs through
            // it. Both are kept in fields for the menu actions in onSongMenuClicked.
            val helper = PlaylistSongSqLiteHelperDB(this, playlist?.favoriteId)
            playlistSongSqLiteHelper = helper
            playlistSongDao = PlaylistSongDaoDB(helper)

            // Names are compared with equals on a nullable string, so a null name falls through to
            // the else branches. The recently-added list comes from MediaStore through the loader
            // with a recent-week filter, not from the DAO.
            if (playlist?.name.equals("TABLE_RECENT_ADDED")) {
                findViewById<TextView>(R.id.tv_title).text = getString(R.string.favorite_recent_added)
                songLoader = SongLoader(this, this)
                songLoader.setRecentWeekFilter()
                songLoader.sortOrder = MediaStore.Audio.Media.DEFAULT_SORT_ORDER
                thread = Thread { songLoader.loadInBackground() }
                thread.start()
            } else {
                isFavoriteSongList = true
                when {
                    playlist?.name.equals("DEFAULT_FAVORITE") ->
                        findViewById<TextView>(R.id.tv_title).text = getString(R.string.favorite_song)
                    playlist?.name.equals("TABLE_LAST_PLAYING") -> {
                        // Appends an ordering and a 30-row limit to the DAO's query text before
                        // its songs are read below. The last-playing list therefore holds at most
                        // 30 songs, the ones with the newest HOUR_PLAY.
                        playlistSongDao?.let { it.query = it.query + " ORDER BY HOUR_PLAY DESC limit 30" }
                        findViewById<TextView>(R.id.tv_title).text = getString(R.string.favorite_last_playing)
                    }
                    playlist?.name.equals("TABLE_MOST_PLAYING") -> {
                        findViewById<TextView>(R.id.tv_title).text = getString(R.string.favorite_most_playing)
                        playlistSongDao?.setMostPlayedQuery()
                    }
                    else ->
                        findViewById<TextView>(R.id.tv_title).text = playlist?.name
                }
                // Reads the DAO synchronously. sortSongs then reorders the list by the screen's
                // sort key, which replaces the DAO's order. For last playing, the 30 rows are
                // still the newest ones; only their display order changes.
                val listFavoriteArrayList = ArrayList<Song>()
                playlistSongDao?.let { listFavoriteArrayList.addAll(it.songs) }
                songs.clear()
                songs.addAll(listFavoriteArrayList)
                sortSongs()
                findViewById<TextView>(R.id.tvCountSong).text =
                    "${songs.size} ${getString(R.string.title_songs)}"
                updateEmptyView()
            }
            loadHeaderBlur()
        }

        if (folder != null) {
            findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_folders)
            Glide.with(this).load(R.drawable.default_album)
                .into(findViewById<ShapeableImageView>(R.id.img_header))
            findViewById<TextView>(R.id.tv_title).text = folder?.name

            val listFavoriteArrayList = ArrayList<Song>()
            // The folder id comes from the parcelable, and the songs are loaded on the UI thread
            // by loadSongsInFolder.
            folder?.let { listFavoriteArrayList.addAll(loadSongsInFolder(it.id)) }
            songs.clear()
            songs.addAll(listFavoriteArrayList)
            sortSongs()
            findViewById<TextView>(R.id.tvCountSong).text =
                "${songs.size} ${getString(R.string.title_songs)}"
            updateEmptyView()
            loadHeaderBlur()
        }

        if (gotoFolderPath != null) {
            // The path names a file, so its parent directory is the folder shown.
            // findFolderIdByPath maps that directory to its MediaStore parent id, and a null id
            // leaves the list empty.
            val file = File(gotoFolderPath!!).parentFile
            findViewById<TextView>(R.id.tv_title).text = file.name
            findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_folders)
            val folderId = file.absolutePath.let { findFolderIdByPath(it) }
            val listFavoriteArrayList = ArrayList<Song>()
            folderId?.let { listFavoriteArrayList.addAll(loadSongsInFolder(it)) }
            songs.clear()
            songs.addAll(listFavoriteArrayList)
            sortSongs()
            findViewById<TextView>(R.id.tvCountSong).text =
                "${songs.size} ${getString(R.string.title_songs)}"
            updateEmptyView()
            Glide.with(this).load(
                artist?.id?.let {
                    ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"),
                        it
                    )
                })
                .placeholder(R.drawable.default_album)
                .into(findViewById<ShapeableImageView>(R.id.img_header))
            loadHeaderBlur()
        }

        if (shortcutFolderPath != null) {
            // The shortcut path is already the directory, so it is used directly.
            val file = File(shortcutFolderPath!!)
            findViewById<TextView>(R.id.tv_title).text = file.name
            findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_folders)
            val folderId = file.absolutePath.let { findFolderIdByPath(it) }
            val listFavoriteArrayList = ArrayList<Song>()
            folderId?.let { listFavoriteArrayList.addAll(loadSongsInFolder(it)) }
            songs.clear()
            songs.addAll(listFavoriteArrayList)
            sortSongs()
            findViewById<TextView>(R.id.tvCountSong).text =
                "${songs.size} ${getString(R.string.title_songs)}"
            updateEmptyView()
            Glide.with(this).load(
                artist?.id?.let {
                    ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"),
                        it
                    )
                })
                .placeholder(R.drawable.default_album)
                .into(findViewById<ShapeableImageView>(R.id.img_header))
            loadHeaderBlur()
        }

        if (videoFolder != null) {
            findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_folders)
            findViewById<TextView>(R.id.tv_title).text = videoFolder?.name

            // Khởi tạo và gán Adapter đặc biệt cho AdapterVideo
            videoAdapter = AdapterVideo(this,
                object : AdapterVideo.OnVideoItemClickListener {
                    override fun onItemClick(item: VideoItem) {
                        // Follows the same order as Play All: close the floating window, hand over
                        // the whole list with the tapped position, and open the player. indexOf
                        // returns -1 for a missing item, and coerceAtLeast turns that into 0, so
                        // playback then starts at the first video.
                        videoService?.removeFloatingWindow()
                        // Tìm vị trí trong danh sách videos hiện tại
                        val startPos = videos.indexOf(item).coerceAtLeast(0)

                        // Gửi toàn bộ danh sách videos này cho Service
                        videoService?.setPlaylist(videos, startPos)

                        val intent = Intent(this@ListSongAct, VideoPlayerAct::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }

                    override fun onMoreClick(item: VideoItem) =
                        showMoreVideoSheet(this@ListSongAct, item)
                },
                { position ->
                    rvListSong.scrollToPosition(position)
                }
            )

            rvListSong.setHasFixedSize(true)
            rvListSong.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            videoAdapter.isGridMode = false // Gán chế độ trước khi gán adapter vào RecyclerView
            rvListSong.adapter = videoAdapter

            val folderId = videoFolder?.id
            // Uses the same two-step lookup as loadSongsInFolder: the ids of all files whose
            // parent is the folder, then the video rows among them. An empty id list
            // short-circuits to an empty result.
            val videoIds = folderId?.let {
                ArrayList<Int>().also { ids ->
                    contentResolver?.query(
                        MediaStore.Files.getContentUri("external"),
                        arrayOf(MediaStore.Files.FileColumns._ID),
                        "parent = $it", null, null
                    )?.use { c -> while (c.moveToNext()) ids.add(c.getInt(0)) }
                }
            }

            val listVideo = if (videoIds != null && videoIds.isEmpty()) {
                ArrayList<VideoItem>()
            } else {
                val where = buildString {
                    append("_id in (")
                    videoIds?.forEachIndexed { i, id ->
                        append(id)
                        append(if (i == videoIds.size - 1) ") " else ",")
                    }
                }
                // Rows that the util cannot map come back null and are skipped. A
                // SecurityException gives an empty list, and other exceptions keep the items read
                // so far. sortVideos then replaces the DISPLAY_NAME order from the query.
                ArrayList<VideoItem>().apply {
                    try {
                        val cursor = try {
                            contentResolver?.query(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                                where, null, MediaStore.Video.Media.DISPLAY_NAME
                            )
                        } catch (e: SecurityException) {
                            null
                        }
                        cursor?.use {
                            if (it.count > 0) {
                                it.moveToFirst()
                                do {
                                    val item = VideoItemUtil.videoItemFromCursor(it)
                                    if (item != null) add(item)
                                } while (it.moveToNext())
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }

            // Refills the list in place, so the adapter click handler, which reads this same
            // videos field, sees the new items.
            videos.clear()
            videos.addAll(listVideo)

            // Cập nhật UI theo dữ liệu mới
            sortVideos()
            loadHeaderBlur()
            // This branch sets the empty view and the count itself, because updateEmptyView only
            // looks at songs.
            findViewById<View>(R.id.emptyView)?.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tvCountSong)?.text = "${videos.size} ${getString(R.string.title_video)}"
        }

        // Both online modes hide Play All and swap in the online adapter. The list is read
        // synchronously from its DAO, then sorted and counted.
        if (isRecentPlayYoutube) {
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.last_player)
            findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_video)
            findViewById<TextView>(R.id.btnPlayAll).visibility = View.INVISIBLE
            setupRecentPlayYoutubeAdapter()

            val list = youtubeRecentlyPlayDao.recentlyPlayed
            youtubeItems.clear()
            youtubeItems.addAll(list)
            sortYoutubeItems()

            findViewById<TextView>(R.id.tvCountSong).text =
                "${youtubeItems.size} ${getString(R.string.title_video)}"

            rvListSong.removeAllViewsInLayout()
            rvListSong.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            loadHeaderBlur()
        }

        if (isFavoriteYoutube) {
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.online_favorite_video)
            findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_favorite)
            setupRecentPlayYoutubeAdapter()
            findViewById<TextView>(R.id.btnPlayAll).visibility = View.INVISIBLE

            val list = youtubeFavoriteDao.favorites
            youtubeItems.clear()
            youtubeItems.addAll(list)
            sortYoutubeItems()

            findViewById<TextView>(R.id.tvCountSong).text =
                "${youtubeItems.size} ${getString(R.string.title_video)}"

            rvListSong.removeAllViewsInLayout()
            rvListSong.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            loadHeaderBlur()
        }
    }


    /**
     * Opens the full music player only when the service has a media player; otherwise it shows a
     * toast. Debounce example: after an accepted tap at 5000 ms, a tap at 5600 ms is dropped,
     * while a tap at 6100 ms is accepted and becomes the new reference.
     */
    override fun onNextClicked2() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        if (musicService?.mediaPlayer != null) {
            startActivity(Intent(this, MusicPlayerAct::class.java))
        } else {
            showToastText(getString(R.string.no_song_play))
        }
        lastClickTime = SystemClock.elapsedRealtime()
    }

    /**
     * Builds a new dialog helper and dialog on every menu tap, replacing the previous references.
     * Every action dismisses the dialog. Play goes through onSongClicked, so the same debounce
     * applies.
     */
    override fun onSongMenuClicked(song: Song, index: Int, menuView: View) {
        moreSongUtil = DialogMoreSongUltil(
            this, object : DialogMoreSongListener {
                override fun onPlay() {
                    moreSongDialog?.dismiss()
                    onSongClicked(song, index)
                }

                override fun onPlayNext() {
                    musicService?.addSongNext(song)
                    moreSongDialog?.dismiss()
                }

                override fun onAddToFavorite() {
                    // After the toggle, songs is rebuilt from the DAO, so on a favorites screen an
                    // un-favorited song drops out at once. LoveSongEvent and
                    // RefreshLastPlayingMusicDatabase are then posted for any subscribers.
                    playlistSongDao?.toggleFavorite(song)
                    val listFavoriteArrayList = ArrayList<Song>()
                    playlistSongDao?.let { listFavoriteArrayList.addAll(it.songs) }
                    songs.clear()
                    songs.addAll(listFavoriteArrayList)
                    sortSongs()
                    moreSongDialog?.dismiss()
                    findViewById<TextView>(R.id.tvCountSong).text =
                        listFavoriteArrayList.size.toString() + " " + getString(R.string.title_songs)
                    EventBus.getDefault().post(LoveSongEvent(true))
                    EventBus.getDefault().post(RefreshLastPlayingMusicDatabase(true))
                }

                override fun onShare() {
                    val provider = FileProvider()
                    // A song with no path is not shared, but the dialog still closes.
                    song.path?.let { provider.shareFile(baseContext, it) }
                    moreSongDialog?.dismiss()
                }

                override fun onEdit() {
                    moreSongDialog?.dismiss()
                    editSong(song)
                }

                override fun onStop() {
                    moreSongDialog?.dismiss()
                }

                override fun onCancel() {
                    moreSongDialog?.dismiss()
                }

            }, isFavoriteSongList, false, musicService?.getCurrentSong(), this
        )
        moreSongDialog = moreSongUtil?.createDialog(song)
        moreSongDialog?.show()

    }

    /**
     * Plays the whole displayed list starting at index, so index must be a position in songs.
     * sortSongs gives the adapter this same list after every reorder, which keeps the two aligned.
     */
    override fun onSongClicked(song: Song, index: Int) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        musicService?.playSongs(this, songs, index)
        lastClickTime = SystemClock.elapsedRealtime()
    }

    /**
     * SongLoader runs on a background thread, so the list update is posted to the UI thread.
     */
    override fun onSongsLoaded(songList: ArrayList<Song>) {
        runOnUiThread { updateSongList(this, songList) }
    }

    /**
     * Sorts in place, then reverses for descending instead of using a reversed comparator. Items
     * that compare equal therefore also swap their relative order. Example: durations 3, 1, 2 sort
     * to 1, 2, 3, and descending gives 3, 2, 1.
     */
    private fun sortSongs() {
        when (sortType) {
            TypeSortList.TITLE -> songs.sortWith(Comparator { s1, s2 -> compareSongTitle(s1, s2) })
            TypeSortList.ALBUM -> songs.sortWith(Comparator { s1, s2 -> compareSongAlbum(s1, s2) })
            TypeSortList.ARTIST -> songs.sortWith(Comparator { s1, s2 -> compareSongArtist(s1, s2) })
            else -> songs.sortWith(Comparator { s1, s2 -> compareSongDuration(s1, s2) })
        }
        if (!sortAscending) songs.reverse()
        songAdapter?.setSongs(songs)
    }

    private fun sortVideos() {
        when (sortType) {
            TypeSortList.TITLE -> videos.sortWith(Comparator { v1, v2 -> compareVideoTitle(v1, v2) })
            TypeSortList.DURATION -> videos.sortWith(Comparator { v1, v2 -> compareVideoDuration(v1, v2) })
            else -> videos.sortWith(Comparator { v1, v2 -> compareVideoSize(v1, v2) })
        }
        if (!sortAscending) videos.reverse()
        // Passes a copy, so later in-place changes to videos do not reach the adapter until the
        // next sort.
        videoAdapter.setItems(ArrayList(videos)) // Cập nhật Adapter video
    }

    private fun sortYoutubeItems() {
        when (sortType) {
            TypeSortList.TITLE -> youtubeItems.sortWith(Comparator { y1, y2 -> compareYoutubeTitle(y1, y2) })
            TypeSortList.DURATION -> youtubeItems.sortWith(Comparator { y1, y2 -> compareYoutubeDuration(y1, y2) })
            else -> youtubeItems.sortWith(Comparator { y1, y2 -> compareYoutubeChannel(y1, y2) })
        }
        if (!sortAscending) youtubeItems.reverse()
        // Requires recentlyPlayYoutubeAdapter to be set. Both online branches call
        // setupRecentPlayYoutubeAdapter before this runs.
        recentlyPlayYoutubeAdapter.setItems(youtubeItems)
    }

    /**
     * Loads AppConstants.randomThumbnail as a bitmap and blurs it into the header background.
     * Every mode without its own art uses it, and the album mode falls back to it.
     */
    fun loadHeaderBlur() {
        Glide.with(this).asBitmap()
            .load(AppConstants.randomThumbnail)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    Blurry.with(this@ListSongAct).radius(100).async().from(resource)
                        .into(findViewById<ImageView>(R.id.blurImageView))
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Reads songs only. The video branch sets this view's visibility itself.
     */
    fun updateEmptyView() {
        findViewById<View>(R.id.emptyView)?.visibility = if (songs.isEmpty()) View.VISIBLE else View.GONE
    }

    // Finds the MediaStore parent id of the folder whose audio files lie directly in the given path
    @SuppressLint("Range")
    fun findFolderIdByPath(path: String): Int? {
        // media_type = 2 selects audio rows. On Android 10 and below, is_music != 0 is required as
        // well; on later versions any audio file counts. The LIKE pattern "$path/%" also matches
        // files in subfolders, and the loop below filters those out.
        val selection = (if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) "media_type = 2" else "is_music != 0 AND media_type = 2") +
                " AND _data LIKE ?"
        val cursor = contentResolver?.query(
            MediaStore.Files.getContentUri("external"), null, selection, arrayOf("$path/%"), null
        )
        cursor?.use {
            while (it.moveToNext()) {
                val data = it.getString(it.getColumnIndex(MediaStore.Files.FileColumns.DATA))
                val parent = it.getInt(it.getColumnIndex("parent"))
                // Takes the text before the last slash as the file's directory and accepts only an
                // exact match. Example: for the path /sdcard/Music, /sdcard/Music/a.mp3 matches,
                // while /sdcard/Music/Live/b.mp3 gives /sdcard/Music/Live and is skipped. The
                // parent id of the first match is returned.
                val dir = data.substring(0, data.lastIndexOf("/"))
                if (dir == path) return parent
            }
        }
        return null
    }

    /**
     * Runs once the video service connects after bindServices in onStart. It hands the service the
     * player view and refreshes it.
     */
    override fun onVideoServiceConnected() {
        videoService?.setVideoPlayerView(videoPlayerView)
        videoService?.updateVideoView()
    }

    /**
     * Also restores the now-playing highlight in the song list from the service's current song.
     */
    override fun onMusicServiceConnected() {
        musicService?.setMusicPlayerView(musicPlayerView)
        musicService?.updateMusicPlayerView()
        songAdapter?.setSelectedSong(musicService?.getCurrentSong())
    }

    override fun onMusicServiceDisconnected() {

    }

    override fun onVideoServiceDisconnected() {

    }

    override fun onServicesBound() {

    }

    override fun onPlayClicked2() {
        sendMusicAction("com.cyvero.gsplayer.action_next_music")
    }

    override fun onPauseClicked2() {
        sendMusicAction("com.cyvero.gsplayer.action_toggle_play_music")
    }

    override fun onPreviousClicked2() {
        sendMusicAction("com.cyvero.gsplayer.action_prive_music")
    }

    /**
     * Shows and attaches the online bottom player only while its service reports that it is
     * running; otherwise the view is hidden.
     */
    override fun onServicesUnbound() {
        attachBottomPlayerYoutube()
        if (youtubeService?.isRunning == true) {
            bottomPlayerViewYoutube?.visibility = View.VISIBLE
            bottomPlayerViewYoutube?.frameVideo?.let { frame ->
                attachYoutubeView(frame)
            }
            bottomPlayerViewYoutube?.let { view ->
                youtubeService?.setBottomPlayerView(view)
            }
        } else {
            bottomPlayerViewYoutube?.visibility = View.GONE
        }
    }

    /**
     * Playing an online item needs the overlay permission. Without it, a dialog asks for the
     * permission and nothing plays; with it, the service plays the item.
     */
    override fun onItemClick(item: YoutubeItem, position: Int) {
        if (needsOverlayPermission()) {
            showDialogNeedMask()
        } else {
            youtubeService?.playItem(item)
        }
    }

    /**
     * Order matters here. The mode fields and the DAOs must be set, and the song adapter attached,
     * before loadContent, which reads them and pushes sorted lists into the adapters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_list)

        album = intent.getParcelableExtra("data_album")
        artist = intent.getParcelableExtra("data_artist")
        playlist = intent.getParcelableExtra("data_playlist")
        folder = intent.getParcelableExtra("data_folder")
        gotoFolderPath = intent.getStringExtra("data_goto_folder")
        videoFolder = intent.getParcelableExtra("DATA_FOLDER_VIDEO")
        shortcutFolderPath = intent.getStringExtra("SHORTCUT_FOLDER_PATH")

        // Shortcut extras carry plain strings and override the parcelable extras of the same kind.
        // A playlist is rebuilt only when its favorite-id extra is present, and album and artist
        // ids must parse as Long, or toLong throws.
        val sALbumId = intent.getStringExtra("SHORTCUT_ALBUM_ID")
        val sAlbumT = intent.getStringExtra("SHORTCUT_ALBUM_NAME")
        val sArtistId = intent.getStringExtra("SHORTCUT_ARTIST_ID")
        val sArtistT = intent.getStringExtra("SHORTCUT_ARTIST_NAME")
        val sPlaylistName = intent.getStringExtra("SHORTCUT_PLAYLIST_NAME")
        val sPlaylistId = intent.getIntExtra("SHORTCUT_PLAYLIST_ID", 0)
        val sPlaylistDbFav = intent.getStringExtra("SHORTCUT_PLAYLIST_FAVORITE_ID")

        isRecentPlayYoutube = intent.getBooleanExtra("DATA_RECENT_PLAY_YOUTUBE", false)
        isFavoriteYoutube = intent.getBooleanExtra("DATA_FAVORITE_YOUTUBE", false)

        if (sPlaylistDbFav != null) {
            playlist = Playlist(sPlaylistId, sPlaylistDbFav, sPlaylistName, null)
        }
        if (sALbumId != null) {
            album = Album(sALbumId.toLong(), sAlbumT, null, null, null, null)
        }
        if (sArtistId != null) {
            artist = Artist(sArtistId.toLong(), sArtistT, null, null)
        }

        // The online DAOs are created in every mode, because loadContent's online branches read
        // them.
        youtubeFavoriteSqLiteHelper = YoutubeFavoriteSqLiteHelper(this)
        youtubeFavoriteDao = YoutubeFavoriteDao(youtubeFavoriteSqLiteHelper)
        youtubeRecentlyPlaySqLiteHelper = YoutubeRecentlyPlaySqLiteHelper(this)
        youtubeRecentlyPlayDao = YoutubeRecentlyPlayDao(youtubeRecentlyPlaySqLiteHelper)
        val container = findViewById<FrameLayout>(R.id.ad_view_container)
        loadBannerAd(container)
        songAdapter = AdapterSong(this, this) {

        }
        rvListSong.setHasFixedSize(true)
        rvListSong.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvListSong.adapter = songAdapter


        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onNavigationClick(this, it) }

        findViewById<TextView>(R.id.btnPlayAll).setOnClickListener { onPlayAllClick(this, it) }

        findViewById<TextView>(R.id.btnSort).setOnClickListener { onSortClick(this, it) }

        // Every offset change of the app bar fades the header through onAppBarOffsetChanged.
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
                onAppBarOffsetChanged(
                    this, appBarLayout, i
                )
            })

        loadContent()
    }


    /**
     * Maps the current row by column name. getColumnIndex returns -1 for a missing column and the
     * get calls then fail, so the cursor must include every audio column read here. Duration stays
     * as the column's raw text, which compareSongDuration parses.
     */
    fun cursorToSong(cursor: Cursor): Song {
        val idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID)
        val titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)
        val durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)
        val artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)
        val albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)
        val albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
        val trackColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TRACK)
        val pathColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA)
        val yearColumn = cursor.getColumnIndex(MediaStore.Audio.Media.YEAR)
        val artistIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)

        val id = cursor.getLong(idColumn)
        val title = cursor.getString(titleColumn)
        val artist = cursor.getString(artistColumn)
        val album = cursor.getString(albumColumn)
        val albumId = cursor.getLong(albumIdColumn)
        val track = cursor.getInt(trackColumn)
        val path = cursor.getString(pathColumn)
        val year = cursor.getString(yearColumn)
        val artistId = cursor.getLong(artistIdColumn)
        val duration = cursor.getString(durationColumn)

        return Song(
            id, title, artist, album, track, albumId,
            "", path, false,
            year, "",
            artistId, duration,
            0, 0
        )
    }


    /**
     * All subscriptions here are sticky: the latest event of each type already posted is also
     * delivered when this activity registers, on the main thread. A rename swaps the song in both
     * the service queue and the adapter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRename(rename: RenameEvent) {
        musicService?.replaceSong(rename.oldSong, rename.newSong)
        songAdapter?.updateSong(rename.oldSong, rename.newSong)
    }

    /**
     * Moves the playing-item highlight. Because the event is sticky, the last state posted before
     * this screen opened is applied when the activity registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onUpdateNowPlayingStatus(event: NowPlayingEvent) {
        val song = event.song
        when {
            song != null -> songAdapter?.setSelectedSong(song)
            // A song takes precedence. For video, the highlight uses the service's current video
            // rather than the event item, once videoAdapter is initialized.
            event.videoItem != null && ::videoAdapter.isInitialized ->
                videoAdapter.updateSelectedItem(videoService?.currentVideo)
        }
    }

    /**
     * Dismisses the dialog only if it is currently showing; the field still holds the dialog
     * afterwards.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onCloseDialogSong(closeDialog: CloseDialog) {
        val dialog = moreSongDialog
        if (dialog != null && dialog.isShowing) {
            moreSongDialog?.dismiss()
        }
    }

    /**
     * Reloads the whole screen. Every branch clears its list first, so the reload replaces rows
     * instead of duplicating them.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDeleteSong(item: DeleteSong) {
        loadContent()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun onDeleteVideo(event: DeleteVideo) {
        loadContent()
    }

    /**
     * A dialog still showing when the activity is destroyed would leak its window, so it is
     * dismissed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        val dialog = moreSongDialog
        if (dialog != null && dialog.isShowing) {
            moreSongDialog?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Services are bound on every start, and the connection callbacks above then attach the player
     * views.
     */
    override fun onStart() {
        super.onStart()
        bindServices()
    }


    /**
     * One key shared by all three sorters. SIZE matters only for videos and ALBUM only for songs.
     * Songs route SIZE to duration, videos route ALBUM and ARTIST to size, and online items route
     * SIZE and ALBUM to channel.
     */
    enum class TypeSortList {
        TITLE,
        DURATION,
        SIZE,
        ALBUM,
        ARTIST
    }

    /**
     * Created in onCreate before loadContent runs. The two DAOs supply the two online lists.
     */
    private lateinit var youtubeFavoriteSqLiteHelper: YoutubeFavoriteSqLiteHelper
    private lateinit var youtubeFavoriteDao: YoutubeFavoriteDao
    private lateinit var youtubeRecentlyPlaySqLiteHelper: YoutubeRecentlyPlaySqLiteHelper
    private lateinit var youtubeRecentlyPlayDao: YoutubeRecentlyPlayDao
    /**
     * Set only by setupRecentPlayYoutubeAdapter. sortYoutubeItems writes into it, so that routine
     * runs only in the online modes.
     */
    internal lateinit var recentlyPlayYoutubeAdapter: AdapterRecentlyPlayYoutube
    /**
     * Read from intent booleans in onCreate. These flags select the online branches in loadContent
     * and the online menu in onSortClick.
     */
    private var isRecentPlayYoutube = false
    private var isFavoriteYoutube = false

}
