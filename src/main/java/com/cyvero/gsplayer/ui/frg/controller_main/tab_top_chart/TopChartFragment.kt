/*
 * Builds a home screen with four lists: favorite YouTube videos, recently played YouTube videos,
 * up to 30 songs from the playlist named TABLE_LAST_PLAYING, and a two-column grid counting songs,
 * albums, artists and videos. onViewCreated calls setupViews, which runs initDatabases first, then
 * gives each RecyclerView its adapter and layout, runs the four load methods and attaches the
 * three button listeners. Each load method refills a list owned by the fragment, copies it into
 * its adapter and refreshes it, so the same methods serve both the first display and later
 * refreshes. EventBus handlers rerun single loaders when data changes, and item clicks either hand
 * playback to youtubeService or musicService or post the tapped library record's position.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_top_chart

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.CursorJoiner
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterFavoriteYoutube
import com.cyvero.gsplayer.adapter.AdapterLastPlayingSong
import com.cyvero.gsplayer.adapter.AdapterLibraryRecord
import com.cyvero.gsplayer.adapter.AdapterRecentlyPlayYoutube
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.base.BaseAllServiceConnectionFragment
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongDaoDB
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongSqLiteHelperDB
import com.cyvero.gsplayer.db.ytube.favorite.YoutubeFavoriteDao
import com.cyvero.gsplayer.db.ytube.favorite.YoutubeFavoriteSqLiteHelper
import com.cyvero.gsplayer.db.ytube.recently_play.YoutubeRecentlyPlayDao
import com.cyvero.gsplayer.db.ytube.recently_play.YoutubeRecentlyPlaySqLiteHelper
import com.cyvero.gsplayer.eventbus.OpenTabLibraryRecord
import com.cyvero.gsplayer.eventbus.RefreshData
import com.cyvero.gsplayer.eventbus.RefreshLastPlayingMusicDatabase
import com.cyvero.gsplayer.eventbus.RefreshYoutubeDatabase
import com.cyvero.gsplayer.extensions.escapeLike
import com.cyvero.gsplayer.loader.AlbumLoader
import com.cyvero.gsplayer.loader.ArtistLoader
import com.cyvero.gsplayer.loader.SongLoader
import com.cyvero.gsplayer.model.Album
import com.cyvero.gsplayer.model.Artist
import com.cyvero.gsplayer.model.LibraryRecord
import com.cyvero.gsplayer.model.Playlist
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.model.YoutubeItem
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.activity.list.ListSongAct
import com.cyvero.gsplayer.widget.SnapHelperOneByOne

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the click listener for all four adapters and the three buttons, so each callback below
 * is reached from a different list or button.
 */
class TopChartFragment : BaseAllServiceConnectionFragment(), AdapterFavoriteYoutube.OnClickListenerYoutubeFavoriteItem,
    AdapterRecentlyPlayYoutube.OnClickListenerRecentlyPlayYoutubeItem, AdapterLibraryRecord.OnLibraryRecordOnClickListener, AdapterLastPlayingSong.OnLastPlayingSongClickListener, View.OnClickListener {


    /**
     * Results of the most recent loadLibraryRecords run; each is 0 when storage can't be read.
     */
    private var songCount = 0
    private var albumCount = 0
    private var artistCount = 0
    private var videoCount = 0
    lateinit var favoriteYoutubeAdapter: AdapterFavoriteYoutube
    lateinit var recentlyPlayYoutubeAdapter: AdapterRecentlyPlayYoutube
    lateinit var youtubeFavoriteSqLiteHelper: YoutubeFavoriteSqLiteHelper
    lateinit var youtubeFavoriteDao: YoutubeFavoriteDao

    lateinit var youtubeRecentlyPlaySqLiteHelper: YoutubeRecentlyPlaySqLiteHelper
    lateinit var youtubeRecentlyPlayDao: YoutubeRecentlyPlayDao

    /**
     * Stays null until initDatabases builds it; loadLastPlayingSongs skips the query while it is
     * null.
     */
    private var playlistSongDao: PlaylistSongDaoDB? = null
    private lateinit var playlistSongSqLiteHelper:PlaylistSongSqLiteHelperDB
    lateinit var songAdapter: AdapterLastPlayingSong
    lateinit var libraryRecordAdapter: AdapterLibraryRecord


    /**
     * Set by initDatabases from the FAVORITE_TABLE row named TABLE_LAST_PLAYING, and passed to
     * ListSongAct when the recent-music button is tapped.
     */
    lateinit var favoriteLastPlayMusic: Playlist
    private var youtubeFavoriteItems:ArrayList<YoutubeItem> = ArrayList()
    private var youtubeRecentlyPlayItems:ArrayList<YoutubeItem> = ArrayList()
    /**
     * Kept apart from the adapter's list, so when it is empty the adapter can hold a single item
     * with id -1 while this list holds none.
     */
    private var songs: ArrayList<Song> = ArrayList()
    private var libraryRecords:ArrayList<LibraryRecord> = ArrayList()

    /**
     * Called from the favorite-video list. The host must be a BaseActivity, or the cast fails.
     * While the overlay permission is still needed, a dialog is shown instead of playing;
     * otherwise the item goes to youtubeService, and nothing happens if that service is null.
     */
    override fun onItemClicked(item: YoutubeItem, position: Int) {
        if ((activity as BaseActivity).needsOverlayPermission()){
            activity?.runOnUiThread { showYoutubeFavoriteDialog(this) }

        }else{
            youtubeService?.playItem(item)
        }
    }

    /**
     * Order matters: initDatabases must run before loadLastPlayingSongs and
     * loadRecentlyPlayYoutube read from the DAOs, and each adapter must exist before its load
     * method fills it.
     */
    override fun setupViews() {
        initDatabases()

        favoriteYoutubeAdapter = AdapterFavoriteYoutube(requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.rvFavoriteYoutube).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvFavoriteYoutube).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvFavoriteYoutube).adapter = favoriteYoutubeAdapter


        // Library counts are shown as a vertical grid with two columns.
        libraryRecordAdapter = AdapterLibraryRecord(requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.rvCountSong).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvCountSong).layoutManager =
            GridLayoutManager(requireContext(),2)
        requireView().findViewById<RecyclerView>(R.id.rvCountSong).adapter = libraryRecordAdapter


        // The recently-played list gets no layout manager here; loadRecentlyPlayYoutube sets one
        // from the item count.
        recentlyPlayYoutubeAdapter = AdapterRecentlyPlayYoutube(requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.rvRecentlyPlayYT).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvRecentlyPlayYT).adapter = recentlyPlayYoutubeAdapter
        // Any existing fling listener is cleared before the snap helper is attached to this list.
        requireView().findViewById<RecyclerView>(R.id.rvRecentlyPlayYT).onFlingListener = null
        val pagerSnapHelper = SnapHelperOneByOne()
        pagerSnapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvRecentlyPlayYT))

        // The last-played list also gets its layout manager later, in loadLastPlayingSongs, based
        // on how many songs were loaded.
        songAdapter = AdapterLastPlayingSong(requireContext(),this)
        requireView().findViewById<RecyclerView>(R.id.rvLastPlayMusic).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvLastPlayMusic).adapter = songAdapter
        requireView().findViewById<RecyclerView>(R.id.rvLastPlayMusic).onFlingListener = null
        val snapHelper = SnapHelperOneByOne()
        snapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvLastPlayMusic))


        loadFavoriteYoutube()
        loadRecentlyPlayYoutube()
        loadLastPlayingSongs()
        loadLibraryRecords()

        requireView().findViewById<Button>(R.id.btnRecentlyPlayYT).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnFavoriteVideo).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnRecentPlayMusic).setOnClickListener(this)

    }


    /**
     * Plays the whole songs list starting at the tapped position, so the queue matches the order
     * shown in the list.
     */
    override fun onLastPlayingSongClick(song: Song, position: Int) {
        musicService?.playSongs(requireActivity(),songs, position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_top_chart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    /**
     * Picks a horizontal grid whose span is the row count, so items fill up to three rows before a
     * new column starts: size 1 gives 1 row, size 2 gives 2 rows, size 3, 4 or 10 gives 3 rows. A
     * size of 0 gets a vertical LinearLayoutManager.
     */
    private fun getLayoutManagerCenterHorizontal(size:Int): RecyclerView.LayoutManager {
        return if (size > 0){
            val spanCount: Int = when (size) {
                3,4 -> {
                    3
                }
                else -> {
                    when(size){
                        1 -> {
                            1
                        }
                        2 ->{
                            2
                        }
                        else -> {
                            3
                        }
                    }
                }
            }
            // The override sets every item's width to five sixths of the layout manager's width,
            // using integer division: at 1080 px, 1080/6 = 180 and 180*5 = 900 px, so part of the
            // next column stays on screen. Returning true accepts the params as they are.
            object : GridLayoutManager(requireContext(), spanCount, RecyclerView.HORIZONTAL, false) {
                override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                    lp.width = (width/6*5)
                    return true
                }
            }
        }else{
            LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL,false)
        }
    }

    /**
     * Opens the two YouTube DAOs, then finds the last-playing playlist in FAVORITE_TABLE and
     * builds the song DAO for it. It is run again on each loadRecentlyPlayYoutube call, which
     * builds new helpers and DAOs each time.
     */
    private fun initDatabases() {
        youtubeFavoriteSqLiteHelper = YoutubeFavoriteSqLiteHelper(requireContext())
        youtubeFavoriteDao = YoutubeFavoriteDao(youtubeFavoriteSqLiteHelper)

        youtubeRecentlyPlaySqLiteHelper = YoutubeRecentlyPlaySqLiteHelper(requireContext())
        youtubeRecentlyPlayDao = YoutubeRecentlyPlayDao(youtubeRecentlyPlaySqLiteHelper)

        // favoriteDao is not declared in this class; its helper's readable database is stored on
        // it before the raw query runs.
        val playlistDaoDB = favoriteDao
        val database = playlistDaoDB.sqliteHelper.readableDatabase
        playlistDaoDB.database = database
        var cursor: Cursor? = null
        var playlist: Playlist? = null
        try{
            cursor = database.rawQuery("SELECT * FROM FAVORITE_TABLE ORDER BY ID ASC", null)
            if (cursor != null){
                if (cursor.count > 0){
                    while (cursor.moveToNext()){
                        val name:String =  cursor.getString(cursor.getColumnIndex("FAVORITE_NAME"))
                        val favoriteId:String =  cursor.getString(cursor.getColumnIndex("FAVORITE_ID"))
                        val id:Int = cursor.getInt(cursor.getColumnIndex("ID"))
                        // Rows are read in ascending ID order and each match overwrites playlist,
                        // so if several rows carry this name, the one with the highest ID is used.
                        if (name == "TABLE_LAST_PLAYING") {
                            playlist = Playlist(id, favoriteId, name, R.drawable.ic_none)
                        }
                    }
                }
                cursor.close()
                playlistDaoDB.sqliteHelper.close()
            }

        }finally {
            cursor?.close()
        }
        // Throws if FAVORITE_TABLE has no TABLE_LAST_PLAYING row, because playlist is still null
        // then.
        favoriteLastPlayMusic = playlist!!
        // The playlist's FAVORITE_ID is passed to the song helper, which ties the song DAO to that
        // playlist.
        playlistSongSqLiteHelper = PlaylistSongSqLiteHelperDB(requireContext(), favoriteLastPlayMusic.favoriteId)
        val songDao = PlaylistSongDaoDB(playlistSongSqLiteHelper)
        playlistSongDao = songDao
        // The new DAO's query gets this suffix exactly once, so getSongs returns at most 30 rows,
        // largest HOUR_PLAY first.
        songDao.query = songDao.query + " ORDER BY HOUR_PLAY DESC limit 30"
    }


    @SuppressLint("SetTextI18n")
    private fun loadLibraryRecords(){
        // Builds four records in a fixed order: songs, albums, artists, videos. onRecordClick
        // posts the tapped index, so that order is what the index means.
        libraryRecords.clear()

        //count songs
        val songLoader = SongLoader(requireContext(),null)
        // The song count uses the same artist, folder, duration, album and date filters that
        // SongLoader's selection is built from, so it counts only songs that pass them.
        songLoader.selection = songLoader.selection + songLoader.artistExclusionClause() + songLoader.folderExclusionClause() + songLoader.durationFilter() + songLoader.albumExclusionClause() + songLoader.dateFilter
        // Without the permission no query runs, and each count below is 0.
        val canReadStorage = ContextCompat.checkSelfPermission(songLoader.context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
        val songCursor = if (canReadStorage)
            songLoader.context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, songLoader.selection, null, songLoader.sortOrder)
        else null
        // moveToFirst fails on an empty cursor, so an empty result and a null cursor both give 0;
        // the cursor is closed on each branch.
        songCount = if (songCursor != null && songCursor.moveToFirst()) {
            val count = songCursor.count
            songCursor.close()
            count
        } else {
            songCursor?.close()
            0
        }
        libraryRecords.add(LibraryRecord(title = getString(R.string.title_songs), count = songCount, icon = R.drawable.ic_song_library, background = R.drawable.bg_card_1))

        //count albums
        val albumLoader = AlbumLoader(requireContext(),null)
        // Albums are counted by joining two queries: songs that pass the filters, and album rows
        // chosen by buildAlbumIdSelection.
        albumLoader.selection = albumLoader.selection + albumLoader.getExcludedArtistSelection() + albumLoader.getExcludedPathSelection() + albumLoader.getMinDurationSelection() + albumLoader.getExcludedAlbumSelection()
        val albumMediaCursor = if (canReadStorage)
            // CursorJoiner needs both cursors sorted ascending on the join column, so both queries
            // sort by album ASC.
            albumLoader.context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, albumLoader.selection, null, "album ASC")
        else null
        val albumCursor = if (canReadStorage)
            albumLoader.context.contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, albumLoader.buildAlbumIdSelection(), null, "album ASC")
        else null
        val listAlbum = ArrayList<Album>()
        if (canReadStorage
            && albumMediaCursor != null && albumMediaCursor.count > 0 && albumCursor != null && albumCursor.count > 0) {
            // only albums that also appear among the filtered songs
            for (result in CursorJoiner(albumCursor, arrayOf("album"), albumMediaCursor, arrayOf("album"))) {
                if (result == CursorJoiner.Result.BOTH) {
                    val name = albumCursor.getString(albumCursor.getColumnIndex("album"))
                    val id = albumCursor.getLong(albumCursor.getColumnIndex("_id"))
                    val artist = albumCursor.getString(albumCursor.getColumnIndex("artist"))
                    val year = albumCursor.getInt(albumCursor.getColumnIndex("minyear"))
                    val numberOfSongs = albumCursor.getInt(albumCursor.getColumnIndex("numsongs"))
                    val artUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), id.toInt().toLong())
                    val album = Album(id, name, artist, year, numberOfSongs, artUri)
                    // An album is counted only when its name isn't empty, it has at least one song
                    // and pinDao doesn't report it as pinned.
                    if (!TextUtils.isEmpty(name) && numberOfSongs > 0 && !albumLoader.pinDao.isAlbumPinned(album)) {
                        listAlbum.add(album)
                    }
                }
            }
        }
        // Both cursors are closed whether or not the join ran.
        albumMediaCursor?.close()
        albumCursor?.close()
        albumCount = listAlbum.size
        libraryRecords.add(LibraryRecord(title = getString(R.string.title_album), count = albumCount, icon = R.drawable.ic_album_library, background = R.drawable.bg_card_2))

        //count artists
        val artistLoader = ArtistLoader(requireContext(),null)
        // Artists are counted the same way as albums: filtered songs joined by artist name with
        // the artist rows chosen by buildArtistIdSelection.
        artistLoader.selection = artistLoader.selection + artistLoader.getExcludedArtistSelection() + artistLoader.getExcludedPathSelection() + artistLoader.getMinDurationSelection() + artistLoader.getExcludedAlbumSelection()
        val artistMediaCursor = if (canReadStorage)
            artistLoader.context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, artistLoader.selection, null, "artist ASC")
        else null
        val artistCursor = if (canReadStorage)
            artistLoader.context.contentResolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, artistLoader.buildArtistIdSelection(), null, "artist ASC")
        else null
        val listArtist = ArrayList<Artist>()
        // Unlike the album block, this condition doesn't test canReadStorage again; without it
        // both cursors are null and the count stays 0.
        if (artistMediaCursor != null && artistMediaCursor.count > 0 && artistCursor != null && artistCursor.count > 0) {
            // only artists that also appear among the filtered songs
            for (result in CursorJoiner(artistCursor, arrayOf("artist"), artistMediaCursor, arrayOf("artist"))) {
                if (result == CursorJoiner.Result.BOTH) {
                    val id = artistCursor.getLong(artistCursor.getColumnIndex("_id"))
                    val name = artistCursor.getString(artistCursor.getColumnIndex("artist"))
                    val numberOfAlbums = artistCursor.getInt(artistCursor.getColumnIndex("number_of_albums"))
                    val numberOfTracks = artistCursor.getInt(artistCursor.getColumnIndex("number_of_tracks"))
                    val artist = Artist(id, name, numberOfAlbums, numberOfTracks)
                    // An artist is counted only with a non-empty name and when pinDao doesn't
                    // report it as pinned; its track count isn't checked.
                    if (!TextUtils.isEmpty(name) && !artistLoader.pinDao.isArtistPinned(artist)) {
                        listArtist.add(artist)
                    }
                }
            }
        }
        artistMediaCursor?.close()
        artistCursor?.close()
        artistCount = listArtist.size
        libraryRecords.add(LibraryRecord(title = getString(R.string.title_artists), count = artistCount, icon = R.drawable.ic_artist_library, background = R.drawable.bg_card_3))

        //count videos outside the excluded folders
        val applicationContext = requireContext().applicationContext
        // Folders from ConfigApp become NOT LIKE clauses, so videos under them are left out of the
        // count.
        val excludedFolders = ConfigApp.getHiddenVideoFolders()
        var videoSelection = ""
        val videoSelectionArgs = ArrayList<String>()
        if (excludedFolders.size > 0) {
            for ((index, folder) in excludedFolders.withIndex()) {
                // With two excluded folders, /a and /b, this builds "_data not like ? ESCAPE '\'
                // AND _data not like ? ESCAPE '\'" with the args "/a/%" and "/b/%". With no
                // excluded folders, the selection stays empty and every video is counted.
                videoSelection += if (index < excludedFolders.size - 1) {
                    "_data not like ? ESCAPE '\\' AND "
                } else {
                    "_data not like ? ESCAPE '\\'"
                }
                // The folder path goes into a LIKE pattern, so its \, % and _ are escaped.
                videoSelectionArgs.add(folder.escapeLike() + "/%")
            }
        }
        val videoCursor = if (canReadStorage)
            applicationContext.contentResolver?.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, videoSelection, videoSelectionArgs.toTypedArray(), null)
        else null
        // Unlike the song count, this uses the cursor's count directly, so an empty result gives 0
        // without a moveToFirst call.
        videoCount = if (videoCursor != null) {
            val count = videoCursor.count
            videoCursor.close()
            count
        } else 0
        libraryRecords.add(LibraryRecord(title = getString(R.string.title_video), count = videoCount, icon = R.drawable.ic_video_library, background = R.drawable.bg_card_4))


        // The adapter's own list is replaced with the four records and then fully redrawn.
        libraryRecordAdapter.listLibrary.clear()
        libraryRecordAdapter.listLibrary.addAll(libraryRecords)
        libraryRecordAdapter.notifyDataSetChanged()

    }
    /**
     * Reloads favorites from youtubeFavoriteDao. When there are none, the adapter gets one item
     * with id -1 and empty fields, so the list is never left with zero items.
     */
    private fun loadFavoriteYoutube(){
        youtubeFavoriteItems.clear()
        youtubeFavoriteItems.addAll(youtubeFavoriteDao.getFavorites())
        favoriteYoutubeAdapter.items.clear()
        if (youtubeFavoriteItems.size == 0){
            favoriteYoutubeAdapter.items.add(YoutubeItem(-1,"","","",0,"",""))
        }else{
            favoriteYoutubeAdapter.items.addAll(youtubeFavoriteItems)
        }

        favoriteYoutubeAdapter.notifyDataSetChanged()

    }
    /**
     * Queries through playlistSongDao, so at most 30 songs ordered by HOUR_PLAY descending. The
     * layout manager is chosen from the real song count, while an empty result still leaves one
     * item with id -1 in the adapter.
     */
    private fun loadLastPlayingSongs() {
        songs.clear()
        playlistSongDao?.let { songs.addAll(it.getSongs()) }
        requireView().findViewById<RecyclerView>(R.id.rvLastPlayMusic).layoutManager = getLayoutManagerCenterHorizontal(songs.size)
        songAdapter.listSong.clear()
        if (songs.size == 0){
            songAdapter.listSong.add(Song().apply { id = -1L })
        }else{
            songAdapter.listSong.addAll(songs)
        }
        songAdapter.notifyDataSetChanged()
    }
    /**
     * Runs initDatabases again before reading, so the recently-played DAO and the last-playing
     * song DAO are rebuilt each time.
     */
    private fun loadRecentlyPlayYoutube(){
        initDatabases()
        youtubeRecentlyPlayItems.clear()
        youtubeRecentlyPlayItems.addAll(youtubeRecentlyPlayDao.getRecentlyPlayed())
        // Old child views are removed before the layout manager is swapped for one whose row count
        // matches the new item count.
        requireView().findViewById<RecyclerView>(R.id.rvRecentlyPlayYT).removeAllViewsInLayout()
        requireView().findViewById<RecyclerView>(R.id.rvRecentlyPlayYT).layoutManager = getLayoutManagerCenterHorizontal(youtubeRecentlyPlayItems.size)
        // Unlike the other loaders, no empty item is added here; the list goes to the adapter
        // through setItems as it is.
        recentlyPlayYoutubeAdapter.setItems(youtubeRecentlyPlayItems)

    }

    /**
     * Same overlay-permission check as onItemClicked, for the recently-played list; the host must
     * be a BaseActivity.
     */
    override fun onItemClick(item: YoutubeItem, position: Int) {
        if ((activity as BaseActivity).needsOverlayPermission()){
            activity?.runOnUiThread { showRecentlyPlayDialog(this) }

        }else{
            youtubeService?.playItem(item)
        }
    }

    /**
     * The position is the index in the order built by loadLibraryRecords: 0 songs, 1 albums, 2
     * artists, 3 videos.
     */
    override fun onRecordClick(position: Int) {
        EventBus.getDefault().post(OpenTabLibraryRecord(position))

    }

    /**
     * Both helpers show the same BaseActivity dialog; they differ only in which click path calls
     * them.
     */
    companion object{
        private fun showYoutubeFavoriteDialog(frg: TopChartFragment){
            (frg.activity as BaseActivity).showDialogNeedMask()
        }
        private fun showRecentlyPlayDialog(frg: TopChartFragment){
            (frg.activity as BaseActivity).showDialogNeedMask()
        }
    }

    /**
     * Each button opens ListSongAct with a different extra; a view with any other id, or null,
     * does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btnFavoriteVideo -> {
                startActivity(Intent(context, ListSongAct::class.java).apply {
                    putExtra("DATA_FAVORITE_YOUTUBE",true)
                })
            }
            R.id.btnRecentPlayMusic ->{
                startActivity(Intent(context, ListSongAct::class.java).apply {
                    // The Playlist read in initDatabases is passed along, so ListSongAct gets the
                    // same last-playing playlist shown here.
                    putExtra("data_playlist",favoriteLastPlayMusic)
                })
            }
            R.id.btnRecentlyPlayYT ->{
                startActivity(Intent(context, ListSongAct::class.java).apply {
                    putExtra("DATA_RECENT_PLAY_YOUTUBE",true)
                })
            }
        }
    }


    /**
     * isFavorite is checked first, so an event with both flags set reloads only the favorites; an
     * event with neither flag does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun refreshData(event: RefreshYoutubeDatabase){
        if (event.isFavorite){
            loadFavoriteYoutube()
        }else if (event.isLastPlay){
            loadRecentlyPlayYoutube()
        }
    }

    /**
     * Reloads only when isRefresh is true, then posts a new event with false, which this handler
     * ignores.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun refreshDataMusic(event: RefreshLastPlayingMusicDatabase){
        if (event.isRefresh){
            loadLastPlayingSongs()
            EventBus.getDefault().post(RefreshLastPlayingMusicDatabase(false))
        }
    }

    /**
     * The event's fields aren't read; any RefreshData event recounts all four library records.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onDeleteChange(item: RefreshData) {
       loadLibraryRecords()
    }


}
