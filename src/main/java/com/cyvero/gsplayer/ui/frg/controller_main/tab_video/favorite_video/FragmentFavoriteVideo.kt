/*
 * Shows the saved favorite videos in a list or a two-column grid and keeps that view in step with
 * the database and the playback service. loadFavoriteVideos reads the FAVORITE_VIDEO table, drops
 * rows whose file is gone, groups the rest by day and calls applySort, which rebuilds items and
 * hands them to the adapter. The list is reloaded on resume, on swipe-to-refresh, after a delete
 * in the bottom sheet and on three EventBus events. The sort fields are shared by applySort and
 * updateLayoutManager, so a change to the sort type can also mean rebuilding the layout manager.
 * View lookups go through a per-view cache that is emptied when the view is destroyed.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_video.favorite_video

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterVideo
import com.cyvero.gsplayer.base.BaseVideoServiceConnectionFragment
import com.cyvero.gsplayer.callback.OnDeleteVideoCallback
import com.cyvero.gsplayer.db.playlist_video.FavoriteVideoDaoDB
import com.cyvero.gsplayer.db.playlist_video.FavoriteVideoSqLiteHelperDB
import com.cyvero.gsplayer.enum_.TypeSort
import com.cyvero.gsplayer.eventbus.DeleteVideo
import com.cyvero.gsplayer.eventbus.NowPlayingEvent
import com.cyvero.gsplayer.eventbus.RefreshFavoriteVideo
import com.cyvero.gsplayer.model.VideoInDay
import com.cyvero.gsplayer.model.VideoItem
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.bottomsheet.BTSMoreVideo
import com.cyvero.gsplayer.ui.dialog.DialogSort
import com.cyvero.gsplayer.utils.FileUtils

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragmentFavoriteVideo : BaseVideoServiceConnectionFragment(), AdapterVideo.OnVideoItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * When true, DATE, SIZE and DURATION end up largest or newest first, because those branches
     * reverse an increasing sort; TITLE stays in increasing order.
     */
    private var sortAscending = true
    private var sortType = TypeSort.DATE
    /**
     * In DATE mode this is whatever FileUtils.flattenWithDateHeaders returns, which can hold
     * entries that are not VideoItem; in every other mode it holds only VideoItem.
     */
    private var items = arrayListOf<Any>()
    private var videoDays = arrayListOf<VideoInDay>()
    private var adapterVideo: AdapterVideo? = null
    lateinit var favoriteVideoSqLiteHelper: FavoriteVideoSqLiteHelperDB
    lateinit var favoriteVideoDao: FavoriteVideoDaoDB
    /**
     * Keyed by view id; it must be emptied whenever the view hierarchy goes away, or later lookups
     * would return views from the old layout.
     */
    private val cachedViews = mutableMapOf<Int, View?>()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_favorite, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewCached<SwipeRefreshLayout>(R.id.swipeContainer)!!.setOnRefreshListener(this@FragmentFavoriteVideo)
        setupViews()
    }


    override fun setupViews() {
        // init favorite video database
        favoriteVideoSqLiteHelper = FavoriteVideoSqLiteHelperDB(requireContext())
        favoriteVideoDao = FavoriteVideoDaoDB(favoriteVideoSqLiteHelper)

        // init adapter
        adapterVideo = AdapterVideo(requireContext(), this, {})
        // Grid or list mode is read from ConfigApp, so the last choice survives a restart; the
        // toggle below writes it back.
        adapterVideo?.isGridMode = ConfigApp.isGridFavoriteVideoDisplay

        // init recycleview
        findViewCached<RecyclerView>(R.id.rvFavoriteVideo)!!.setHasFixedSize(true)
        findViewCached<RecyclerView>(R.id.rvFavoriteVideo)!!.adapter = adapterVideo

        updateLayoutManager()

        // init button
        findViewCached<ImageButton>(R.id.btnChangeLayoutManager)!!.setOnClickListener { v ->
            adapterVideo?.let {
                it.isGridMode = !it.isGridMode
                ConfigApp.isGridFavoriteVideoDisplay = it.isGridMode
            }
            updateLayoutManager()
        }
        findViewCached<ImageButton>(R.id.btnSortVideo)!!.setOnClickListener { v ->
            DialogSort(requireContext(), sortType, sortAscending, { pair ->
                sortType = TypeSort.values()[pair.first]
                sortAscending = pair.second
                applySort()
                // The full-width span lookup is only installed while the layout manager is built
                // in DATE mode, so entering DATE needs a rebuild. Other modes have no
                // non-VideoItem entries, so a leftover lookup still gives every cell one span.
                if (sortType == TypeSort.DATE) {
                    updateLayoutManager()
                }
            }, {}).show()
        }
    }


    private fun loadFavoriteVideos() {
        // The query and the loop below run on the calling thread, and every caller here is on the
        // main thread.
        findViewCached<SwipeRefreshLayout>(R.id.swipeContainer)!!.isRefreshing = true
        var videos: ArrayList<VideoItem> = arrayListOf()

        var cursor: Cursor? = null
        val database = favoriteVideoDao.dbHelper.readableDatabase
        // Before any removal in the loop, the DAO's database field is set to the same handle the
        // query reads from.
        favoriteVideoDao.database = database
        try {
            cursor = database.rawQuery("SELECT * FROM FAVORITE_VIDEO", null)
            if (cursor != null) {
                if (cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        val path = cursor.getString(cursor.getColumnIndex("VIDEO_PATH"))
                        val id = cursor.getLong(cursor.getColumnIndex("VIDEO_ID"))
                        val file = File(path)
                        // Only rows whose file still exists are shown; the date comes from the
                        // file's lastModified, not from the table.
                        if (file.exists()) {
                            val title = cursor.getString(cursor.getColumnIndex("VIDEO_TITLE"))
                            val artist = cursor.getString(cursor.getColumnIndex("VIDEO_ARTIST"))
                            val duration = cursor.getLong(cursor.getColumnIndex("VIDEO_DURATION"))
                            val size = cursor.getLong(cursor.getColumnIndex("VIDEO_SIZE"))
                            val resolution = cursor.getString(cursor.getColumnIndex("VIDEO_RESOLUTION"))
                            videos.add(VideoItem(id, title, path, artist, duration, size, resolution, file.lastModified()))
                        } else {
                            // the file no longer exists, drop it from the favorites
                            favoriteVideoDao.removeFavoriteVideo(id)
                        }
                    }
                }
                cursor.close()
                // The helper is closed after each load, and the next call to readableDatabase
                // opens it again.
                favoriteVideoDao.dbHelper.close()
            }
        } finally {
            cursor?.close()
        }
        videoDays = FileUtils.groupByDay(videos)

        applySort()

        // Only VideoItem entries are counted. For example, three videos over two days in DATE mode
        // may give more than three entries in items, but the label still shows 3.
        findViewCached<TextView>(R.id.tvCountVideo)!!.text = "${items.filterIsInstance<VideoItem>().size} ${
            getString(
                R.string.title_video
            )
        }"
        findViewCached<View>(R.id.emptyView)!!.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        findViewCached<SwipeRefreshLayout>(R.id.swipeContainer)!!.isRefreshing = false

    }

    /**
     * Rebuilds items from videoDays for the current sort, and the adapter shows the result. Each
     * call sorts before it reverses, so calling it repeatedly gives the same order.
     */
    fun applySort() {
        items.clear()
        if (sortType != TypeSort.DATE) {
            items.addAll(videoDays.flatMap { it.videos })
        }
        when (sortType) {
            TypeSort.DATE -> {
                // Days go oldest first, and the videos within each day go oldest first. With
                // sortAscending set, both orders are reversed: days dated 1, 3 and 2 become 3, 2,
                // 1.
                videoDays.sortWith(Comparator { a, b -> compareByDay(a, b) })
                for (day in videoDays) {
                    day.videos.sortWith(Comparator { a, b -> compareByDate(a, b) })
                }
                if (sortAscending) {
                    videoDays.reverse()
                    for (day in videoDays) {
                        day.videos.reverse()
                    }
                }
                // items is replaced with a new list here instead of being filled in place, and
                // that new list is what setItems receives.
                items = FileUtils.flattenWithDateHeaders(videoDays)
            }

            TypeSort.TITLE -> {
                // String.compareTo is case-sensitive, so a title starting with an uppercase letter
                // sorts before one starting with lowercase.
                items.sortWith(Comparator { a, b -> compareByTitle(a, b) })
                if (!sortAscending) items.reverse()
            }

            TypeSort.SIZE -> {
                items.sortWith(Comparator { a, b -> compareBySize(a, b) })
                if (sortAscending) items.reverse()
            }

            TypeSort.DURATION -> {
                items.sortWith(Comparator { a, b -> compareByDuration(a, b) })
                if (sortAscending) items.reverse()
            }

        }
        adapterVideo?.setItems(items)
    }


    override fun onConnected() {
        // Highlights the video the service is playing as soon as the connection is made.
        adapterVideo?.updateSelectedItem(videoService?.currentVideo)
    }

    override fun onDisconnected() {}

    fun updateLayoutManager() {
        adapterVideo?.let { adapter ->

            findViewCached<ImageButton>(R.id.btnChangeLayoutManager)!!.setImageResource(if (adapter.isGridMode) R.drawable.ic_grid else R.drawable.ic_list)


            findViewCached<RecyclerView>(R.id.rvFavoriteVideo)!!.apply {
                layoutManager = if (adapter.isGridMode) {
                    // Two columns. In DATE mode a VideoItem takes one span and any other entry,
                    // such as a date header, spans both columns.
                    GridLayoutManager(context, 2).apply {
                        if (sortType == TypeSort.DATE) {
                            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                override fun getSpanSize(position: Int): Int {
                                    return when (adapterVideo!!.itemList[position]) {
                                        is VideoItem -> 1
                                        else -> 2
                                    }
                                }
                            }
                        }
                    }
                } else LinearLayoutManager(context)
                // The adapter is set again together with the new layout manager.
                this.adapter = adapterVideo
            }
        }
    }

    override fun onMoreClick(item: VideoItem) {
        (BTSMoreVideo(item, true, object : OnDeleteVideoCallback {
            override fun onVideoDeleted(videoItem: VideoItem) {
                // Reloads the list so the deleted video and the count disappear.
                loadFavoriteVideos()
            }

            override fun onVideoDeleteRequested(videoItem: VideoItem) {}
        })).show(requireFragmentManager(), "BottomSheetMoreVideo")
    }


    override fun onItemClick(item: VideoItem) {
        videoService?.removeFloatingWindow()
        // The playlist follows the order on screen, with non-video entries removed. If the item is
        // no longer in the list, for example after a reload, playback starts at index 0.
        val videos = items.filterIsInstance<VideoItem>()
        var videosIndex = videos.indexOf(item)
        if (videosIndex < 0) videosIndex = 0
        videoService?.setPlaylist(ArrayList(videos), videosIndex)
        openVideoPlayer()
    }


    /**
     * sticky = true delivers the last posted event of this type as soon as the fragment registers;
     * MAIN runs the handler on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onUpdateNowPlayingStatus(event: NowPlayingEvent) {
        adapterVideo?.let { adapter ->
            adapter?.updateSelectedItem(videoService?.currentVideo)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun refreshDataFavorite(event: RefreshFavoriteVideo) {
        loadFavoriteVideos()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDeleteVideo(event: DeleteVideo) {
        loadFavoriteVideos()
    }


    override fun onRefresh() {
        loadFavoriteVideos()
    }


    companion object {
        /**
         * A null b throws because of the !!; both comparators sort in increasing order.
         */
        @JvmStatic fun compareByDay(a: VideoInDay, b: VideoInDay?): Int {
            return a.date.compareTo(b!!.date)
        }

        @JvmStatic fun compareByDate(a: VideoItem, b: VideoItem?): Int {
            return a.dateModified.compareTo(b!!.dateModified)
        }

        /**
         * These casts to VideoItem only hold because applySort uses them outside DATE mode, where
         * items contains only VideoItem.
         */
        private fun compareByTitle(a: Any, b: Any): Int {
            return (a as VideoItem).title?.compareTo((b as VideoItem).title!!)!!
        }

        private fun compareByDuration(a: Any, b: Any): Int {
            return (a as VideoItem).duration.compareTo((b as VideoItem).duration)
        }

        private fun compareBySize(a: Any, b: Any): Int {
            return (a as VideoItem).size.compareTo((b as VideoItem).size)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so changes made on other screens show up when the user comes
        // back.
        loadFavoriteVideos()
    }

    private fun <T : View> findViewCached(id: Int): T? {
        // Kotlin's getOrPut does not keep a null result, so an id missing from the current view is
        // looked up again on the next call. A wrong type parameter fails with a cast error at the
        // caller.
        return cachedViews.getOrPut(id) { view?.findViewById(id) } as T?
    }

    override fun clearViews() {
        // Emptied here and in onDestroyView, so no view from an earlier layout is returned after
        // this point.
        cachedViews.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cachedViews.clear()
    }
}
