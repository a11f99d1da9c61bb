/*
 * Shows local video search results in a vertical list. A sticky keyword event sets the loader's
 * query and runs it, and the loader answers through onQueryEmpty or onResultsLoaded. Those
 * callbacks refill the shared items list, hand it to the adapter and toggle the empty view. When
 * results arrive, a sticky CanShowSuggestSearchInOut event is also posted, with a flag that is
 * true only when nothing matched. Tapping a row turns the current VideoItems into a playlist and
 * opens the player. setupViews must run from onViewCreated before any loader callback, because
 * videoAdapter is lateinit.
 */
package com.cyvero.gsplayer.ui.activity.search.localvideo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterVideo
import com.cyvero.gsplayer.base.BaseVideoServiceConnectionFragment
import com.cyvero.gsplayer.callback.OnDeleteVideoCallback
import com.cyvero.gsplayer.eventbus.CanShowSuggestSearchInOut
import com.cyvero.gsplayer.loader.SearchVideoLoader
import com.cyvero.gsplayer.model.KeywordSearchEvent
import com.cyvero.gsplayer.model.VideoItem
import com.cyvero.gsplayer.ui.bottomsheet.BTSMoreVideo
import kotlinx.android.synthetic.main.fragment_search_local_video.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchLocalVideoFrg : BaseVideoServiceConnectionFragment(), SearchVideoLoader.OnSearchVideoLoaderListener,
    AdapterVideo.OnVideoItemClickListener {
    /**
     * Stays null until setupViews runs, so keyword events delivered earlier are skipped by the
     * safe calls in onKeywordEvent.
     */
    private var searchVideoLoader: SearchVideoLoader? = null
    lateinit var videoAdapter: AdapterVideo
    /**
     * The same list object is cleared, refilled and passed to the adapter on every refresh; only
     * loader results are ever added to it.
     */
    private var items: ArrayList<Any> = ArrayList()

    init {
        // Creates a thread object that is never started
        Thread()
    }

    override fun onConnected() {

    }

    override fun onDisconnected() {

    }

    override fun onItemClick(item: VideoItem) {
        val currentList = items.filterIsInstance<VideoItem>()
        // indexOf returns -1 when the tapped item is no longer in the list, so playback then
        // starts at 0; tapping the third match gives idx 2.
        val idx = currentList.indexOf(item).let { if (it < 0) 0 else it }
        // videoService comes from the base class; if it is null the playlist is not set, but
        // openVideoPlayer still runs.
        videoService?.setPlaylist(ArrayList(currentList), idx)
        openVideoPlayer()
    }

    override fun onMoreClick(item: VideoItem) {
        // Deletion requests from the sheet go to deleteVideo2, while the onVideoDeleted
        // notification is ignored here.
        BTSMoreVideo(
            item, false,
            object : OnDeleteVideoCallback {
                override fun onVideoDeleted(videoItem: VideoItem) {

                }

                override fun onVideoDeleteRequested(videoItem: VideoItem) {
                    deleteVideo2(videoItem)
                }
            }).show(requireFragmentManager(),"bottomSheetMoreVideo")
    }

    override fun setupViews() {
        // The loader gets this fragment as its listener, so its results come back through
        // onQueryEmpty and onResultsLoaded.
        searchVideoLoader = SearchVideoLoader(requireContext(), this)

        videoAdapter = AdapterVideo(requireContext(), this, {})
        videoAdapter.isGridMode = false

        rvSearchVideo.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = videoAdapter
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(
            R.layout.fragment_search_local_video,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onKeywordEvent(event: KeywordSearchEvent) {
        val query = event.keyword

        searchVideoLoader?.query = query
        searchVideoLoader?.loadInBackground()
    }

    override fun onQueryEmpty() {
        // Because items has just been cleared, this path always ends with the empty view shown.
        items.clear()
        videoAdapter.setItems(items)
        if (items.size > 0) {
            emptyView.isVisible = false
        } else {
            emptyView.isVisible = true
        }

    }

    override fun onResultsLoaded(localVideos: ArrayList<VideoItem>?) {
        items.clear()
        // A null result is treated like an empty one and shows the empty view.
        items.addAll(localVideos.orEmpty())
        videoAdapter.setItems(items)
        if (items.size > 0) {
            emptyView.isVisible = false
            // Posted as sticky so a subscriber that registers later still receives the latest
            // state: false when there are matches, true when there are none.
            EventBus.getDefault().postSticky(CanShowSuggestSearchInOut(false, 1))
        } else {
            emptyView.isVisible = true
            EventBus.getDefault().postSticky(CanShowSuggestSearchInOut(true, 1))
        }
    }
}
