/*
 * Lists the device's MediaStore videos, leaving out those under hidden folders, and lets the user
 * play, sort, switch between list and grid, and delete them. A load runs as a background job
 * started from onStart, swipe-to-refresh or a RefreshDataFolderVideo event. It reads cursor rows
 * into VideoItems and groups them by day into videosByDay. On the UI thread, finishLoading then
 * calls applySortAndRefresh, which rebuilds listVideo and hands it to the adapter. listVideo holds
 * date headers only in DATE sort, and the grid span lookup depends on that. View lookups go
 * through a cache that is emptied in onDestroyView.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_video.list_video

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterVideo
import com.cyvero.gsplayer.base.BaseVideoServiceConnectionFragment
import com.cyvero.gsplayer.callback.OnDeleteVideoCallback
import com.cyvero.gsplayer.enum_.TypeSort
import com.cyvero.gsplayer.eventbus.DeleteVideo
import com.cyvero.gsplayer.eventbus.NowPlayingEvent
import com.cyvero.gsplayer.eventbus.RefreshDataFolderVideo
import com.cyvero.gsplayer.extensions.escapeLike
import com.cyvero.gsplayer.extensions.gone
import com.cyvero.gsplayer.extensions.launchIO
import com.cyvero.gsplayer.model.VideoInDay
import com.cyvero.gsplayer.model.VideoItem
import com.cyvero.gsplayer.service.VideoPlayerService
import com.cyvero.gsplayer.sharepreference.ConfigApp
import com.cyvero.gsplayer.ui.activity.hiden_folder.HiddenFolderAct
import com.cyvero.gsplayer.ui.bottomsheet.BTSMoreVideo
import com.cyvero.gsplayer.ui.dialog.DialogSort
import com.cyvero.gsplayer.utils.FileUtils
import com.cyvero.gsplayer.utils.VideoItemUtil

import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AllVideoFragment : BaseVideoServiceConnectionFragment(),
    AdapterVideo.OnVideoItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Keyed by view id and filled lazily by findViewCached. It is emptied in onDestroyView so that
     * a recreated layout never gets views from the old one.
     */
    private val viewCache23 = mutableMapOf<Int, View?>()
    private var adapter: AdapterVideo? = null
    private var loadJob: Job? = null
    /**
     * Grouped source for every sort. DATE sorts it in place, other sorts flatten it, and
     * onDeleteVideo prunes it.
     */
    var videosByDay = arrayListOf<VideoInDay>()
    /**
     * Rows the adapter shows: headers mixed with VideoItems in DATE sort, VideoItems only in other
     * sorts.
     */
    private var listVideo = arrayListOf<Any>()
    private var isAscending: Boolean = true
    private var typeSort: TypeSort = TypeSort.DATE

    override fun onItemClick(video: VideoItem) {
        videoService?.removeFloatingWindow()
        // Header rows are filtered out so the playlist holds only videos. If the tapped video is
        // missing, playback starts at index 0.
        val videoItems =listVideo.filterIsInstance<VideoItem>()

        val index = videoItems.indexOf(video).takeIf { it >= 0 } ?: 0
        videoService?.setPlaylist(ArrayList(videoItems), index)
        openVideoPlayer()
    }

    override fun setupViews() {
        findViewCached<SwipeRefreshLayout>(R.id.swipeContainer)!!.setOnRefreshListener(this)

        // The adapter calls back with a position, and the list scrolls there.
        adapter = AdapterVideo(context, this){
            findViewCached<RecyclerView>(R.id.rvAllVideo)!!.scrollToPosition(it)
        }.apply {
            isGridMode=ConfigApp.isGridAllVideoDisplay
        }
        findViewCached<RecyclerView>(R.id.rvAllVideo)!!.setHasFixedSize(true)
        // Must run after the adapter exists, because updateLayoutManager does nothing while the
        // adapter is null and is also what attaches it to the RecyclerView.
        updateLayoutManager()
        findViewCached<ImageButton>(R.id.btnChangeLayoutManager)!!.setOnClickListener{ toggleLayoutManager(it) }
        findViewCached<ImageButton>(R.id.btnHideFolder)!!.setOnClickListener { openHiddenFolders(it) }
        findViewCached<ImageButton>(R.id.btnSortVideo)!!.setOnClickListener { showSortDialog(it) }
    }

    override fun clearViews() {

    }

    override fun onDisconnected() {}

    override fun onConnected() {
        // Highlights the current video once the service is bound, since videoService is null
        // before that.
        adapter?.updateSelectedItem(videoService?.currentVideo)
    }
    private fun loadVideos() {
        Log.d("devlog", "AllVideoFragment_loadData: ")
        findViewCached<SwipeRefreshLayout>(R.id.swipeContainer)!!.isRefreshing = true
        // Cancelling the previous job means only the newest load can post results, so two quick
        // refreshes never both apply.
        loadJob?.cancel()
        loadJob = launchIO {
            val collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val selection = buildHiddenFolderSelection()
            // A null projection returns all columns and a null sort order leaves ordering to the
            // provider, because applySortAndRefresh sorts afterwards.
            val cursor = context?.contentResolver?.query(
                collection,
                null,
                selection,
                null,
                null
            )
            val videoItems = arrayListOf<VideoItem>()
            cursor?.let {
                // The loop checks its job so that a cancel from onStop stops reading rows early.
                // The cursor is still closed afterwards.
                while (it.moveToNext() && isActive) {
                    // Rows that VideoItemUtil cannot turn into a VideoItem are skipped.
                    VideoItemUtil.videoItemFromCursor(it)?.let { videoItem ->
                        videoItems.add( videoItem)
                    }
                }
                it.close()
            }
            // Results from a cancelled load are never posted to the UI, and the grouped list is
            // not assigned.
            if (isActive) {
                videosByDay = FileUtils.groupByDay(videoItems)
                activity?.let {
                    // Nothing is posted once the activity is finishing or destroyed, so
                    // finishLoading never touches views of a dead screen.
                    if(!it.isFinishing && !it.isDestroyed){
                        it.runOnUiThread { finishLoading() }
                        Log.d("devlog", "AllVideoFragment_loadVideoSuccess: ")
                    }
                } ?: Log.d("devlog", "AllVideoFragment_loadVideoSuccess: ")
            }
        }
    }


    /**
     * Rebuilds listVideo from videosByDay for the current typeSort and isAscending, then replaces
     * the adapter's items.
     */
    private fun applySortAndRefresh() {
        listVideo.clear()
        // Outside DATE sort the list is flattened without headers, so the comparators below can
        // cast every element to VideoItem.
        if (typeSort != TypeSort.DATE) {
            listVideo.addAll(videosByDay.flatMap { it.videos })
        }
        // The comparators sort low to high. DATE, DURATION and SIZE reverse when isAscending is
        // true, while TITLE reverses when it is false.
        when (typeSort) {
            TypeSort.DATE -> {
                videosByDay.sortWith(Comparator { a, b -> compareByDay(a, b) })
                videosByDay.forEach {
                    it.videos.sortWith(Comparator { a, b -> compareByDateAdded(a, b) })
                }
                if (isAscending) {
                    videosByDay.reverse()
                    videosByDay.forEach {
                        it.videos.reverse()
                    }
                }
                // DATE replaces listVideo with a new list that has a header before each day,
                // instead of filling the cleared list.
                listVideo = FileUtils.flattenWithDateHeaders(videosByDay)
            }

            TypeSort.TITLE -> {
                listVideo.sortWith(Comparator { a, b -> compareByName(a, b) })
                if (!isAscending) {
                    listVideo.reverse()
                }
            }

            TypeSort.DURATION -> {
                listVideo.sortWith(Comparator { a, b -> compareByDuration(a, b) })
                // Durations [10, 30, 20] sort to [10, 20, 30], then isAscending true reverses them
                // to [30, 20, 10].
                if (isAscending) {
                    listVideo.reverse()
                }
            }

            TypeSort.SIZE -> {
                listVideo.sortWith(Comparator { a, b -> compareBySize(a, b) })
                if (isAscending) {
                    listVideo.reverse()
                }
            }
        }
        adapter?.setItems(listVideo)
    }

    override fun onStart() {
        super.onStart()
        loadVideos()
    }

    override fun onStop() {
        super.onStop()
        // Stops a running load; the cursor loop checks isActive and ends early.
        loadJob?.cancel()
    }

    /**
     * Sets the toggle icon and builds a fresh layout manager from isGridMode, then reattaches the
     * adapter each time.
     */
    fun updateLayoutManager() {
        adapter?.let { videoAdapter ->
            if (videoAdapter.isGridMode) {
                findViewCached<ImageButton>(R.id.btnChangeLayoutManager)!!.setImageResource(R.drawable.ic_grid)
            } else {
                findViewCached<ImageButton>(R.id.btnChangeLayoutManager)!!.setImageResource(R.drawable.ic_list)
            }

            val myRecycleV = findViewCached<RecyclerView>(R.id.rvAllVideo)!!
            myRecycleV.layoutManager = if (videoAdapter.isGridMode) {
                // Two columns in grid mode.
                GridLayoutManager(myRecycleV.context, 2).apply {
                    // Only DATE sort has headers, so only then does a lookup give headers the full
                    // row. Other sorts keep the default one span per item.
                    if(typeSort==TypeSort.DATE){
                        // Date headers take the full row, videos take one column
                        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            override fun getSpanSize(position: Int): Int {
                                return when (adapter!!.itemList[position]) {
                                    is VideoItem -> 1
                                    else -> 2
                                }
                            }
                        }
                    }
                }
            } else {
                LinearLayoutManager(myRecycleV.context, RecyclerView.VERTICAL, false)
            }
            myRecycleV.adapter = adapter
        }
    }

    private fun toggleLayoutManager(view: View) {
        adapter?.run {
            isGridMode = !isGridMode
            // Persisted so the next setupViews restores the same mode.
            ConfigApp.isGridAllVideoDisplay = isGridMode
        }
        updateLayoutManager()
    }

    private fun showSortDialog(view: View) {
        DialogSort(
            requireContext(),
            typeSort,
            isAscending,
            { sort ->
                typeSort = TypeSort.values()[sort.first]
                isAscending = sort.second
                applySortAndRefresh()
                // Switching away from DATE needs no rebuild, because the DATE lookup already gives
                // each VideoItem one span.
                if(typeSort==TypeSort.DATE){
                    updateLayoutManager()
                }
                findViewCached<RecyclerView>(R.id.rvAllVideo)!!.scrollToPosition(0)
            },
            { }
        ).show()
    }

    private fun finishLoading() {
        findViewCached<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
        findViewCached<ProgressBar>(R.id.loading)?.gone()
        // applySortAndRefresh must run before updateEmptyState, which reads the rebuilt listVideo.
        applySortAndRefresh()
        updateEmptyState()
    }
    @SuppressLint("SetTextI18n")
    private fun updateEmptyState() {
        findViewCached<View>(R.id.emptyView)?.visibility =
            if (listVideo.isEmpty()) View.VISIBLE else View.GONE
        // Only VideoItems are counted, so 2 headers plus 5 videos show a count of 5.
        val countVideo = listVideo.count { it is VideoItem }
        val title: TextView? = findViewCached(R.id.tvCountVideo)
        title?.text = "$countVideo ${getString(R.string.title_video)}"
    }

    // Builds a selection that excludes videos inside the hidden folders
    private fun buildHiddenFolderSelection(): String {
        // Each folder adds a clause on the data column joined by AND. For folders /a and /b this
        // gives "_data not like '/a/%' ESCAPE '\' AND _data not like '/b/%' ESCAPE '\'", assuming
        // escapeLike leaves such paths unchanged. Single quotes are doubled to stay inside the SQL
        // literal, and the trailing /% matches everything below the folder.
        val hiddenFolders = ConfigApp.getHiddenVideoFolders()
        var selection = ""
        if (hiddenFolders.size > 0) {
            hiddenFolders.forEachIndexed { index, folder ->
                selection =
                    "${selection}${MediaStore.Files.FileColumns.DATA} not like ${'\''}${folder.escapeLike().replace("'", "''")}/%${'\''} ESCAPE '\\'${if (index < hiddenFolders.size - 1) " AND " else ""}"
            }
        }
        return selection
    }
    private fun openHiddenFolders(view: View) {
        // The activity is told the folder type as the integer 0 under DATA_FOLDER_TYPE.
        startActivity(
            Intent(requireContext(), HiddenFolderAct::class.java)
                .putExtra("DATA_FOLDER_TYPE", 0)
        )
        requireActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit)
    }

    /**
     * Sticky events delivered on the main thread re-apply the highlight for the latest now-playing
     * event when the subscriber registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onUpdateNowPlayingStatus(event: NowPlayingEvent) {
        adapter?.run {
            if (this == null) return@run
            adapter?.updateSelectedItem(videoService?.currentVideo)
        }
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun refreshBlockVideo(event: RefreshDataFolderVideo) {
        // Hidden-folder changes alter the query selection, so a full reload is needed.
        loadVideos()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDeleteVideo(event: DeleteVideo) {
        // The video is removed from three places: listVideo, videosByDay (dropping days left
        // empty) and the adapter's itemList. Each removal is matched by id.
        val deletedIndex = listVideo.indexOfFirst { it is VideoItem && it.id == event.video.id }
        if (deletedIndex != -1) {
            listVideo.removeAt(deletedIndex)
        }
        videosByDay.forEach { day -> day.videos.removeAll { it.id == event.video.id } }
        videosByDay.removeAll { it.videos.isEmpty() }
        adapter?.run {
            val deletedItemIndex = itemList.indexOfFirst { it is VideoItem && it.id == event.video.id }
            if (deletedItemIndex != -1) {
                itemList.removeAt(deletedItemIndex)
                notifyItemRemoved(deletedItemIndex)
                // Rebinds every row from the removed position onward so that their positions stay
                // current.
                notifyItemRangeChanged(deletedItemIndex, itemCount)
            }
        }
        updateEmptyState()
    }
    override fun onMoreClick(video: VideoItem) {
        BTSMoreVideo(
            video, false, object : OnDeleteVideoCallback {
                override fun onVideoDeleteRequested(videoItem: VideoItem) {
                    deleteVideo2(videoItem)
                }

                override fun onVideoDeleted(videoItem: VideoItem) {

                }
            }).show(requireFragmentManager(), "BottomSheetMoreVideo")
    }
    companion object {
        /**
         * Orders by dateModified and expects b and its value to be non-null.
         */
        @JvmStatic fun compareByDateAdded(a: VideoItem, b: VideoItem?): Int {
            return a.dateModified.compareTo(b?.dateModified!!)
        }

        private fun compareByName(a: Any, b: Any): Int {
            // Casts both sides to VideoItem, so it is only used on header-free lists, and both
            // titles must be non-null.
            return (a as VideoItem).title?.compareTo((b as VideoItem).title!!)!!
        }

        private fun compareBySize(a: Any, b: Any): Int {
            return (a as VideoItem).size.compareTo((b as VideoItem).size)
        }

        private fun compareByDuration(a: Any, b: Any): Int {
            return (a as VideoItem).duration.compareTo((b as VideoItem).duration)
        }

        @JvmStatic fun compareByDay(a: VideoInDay, b: VideoInDay?): Int {
            return a.date.compareTo(b?.date!!)
        }
    }

    override fun onRefresh() {
        loadVideos()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run after the view exists, because findViewCached reads this.view.
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache23.clear()
    }
    /**
     * Cache misses fall back to findViewById. A null result is not cached, so a later call tries
     * again. A view of the wrong type comes back as null instead of throwing.
     */
    private fun <T : View> findViewCached(id: Int): T? {
        var view = viewCache23[id]
        if (view == null) {
            view = this.view?.findViewById(id)
            view?.let { viewCache23[id] = it }
        }
        @Suppress("UNCHECKED_CAST")
        return view as? T
    }
}
