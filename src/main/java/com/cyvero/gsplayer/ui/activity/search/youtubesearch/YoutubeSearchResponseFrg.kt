/*
 * Runs an online search through ExtractorHelper and SearchUtils and lists the results with
 * infinite scrolling. A sticky keyword event stores the keyword and, if the network is available,
 * starts the first-page search on an io thread. SearchUtils is built with this fragment as its
 * listener, and the outcome comes back as onSearchSuccess, onStreamError or the load-more
 * callbacks. Scrolling near the end appends a null footer and fetches nextPage; the load-more
 * callbacks remove the footer, append results and re-arm isLoading and hasMore. Selecting a result
 * plays it on the YoutubePlayerService, which is bound in onResume and unbound in onStop. When
 * overlay permission is missing, the item is parked in pendingItem.
 */
package com.cyvero.gsplayer.ui.activity.search.youtubesearch

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterYTSearchVideo
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.base.BaseFragment
import com.cyvero.gsplayer.extensions.gone
import com.cyvero.gsplayer.extensions.isNetworkAvailable
import com.cyvero.gsplayer.extensions.visible
import com.cyvero.gsplayer.model.AudioExtract
import com.cyvero.gsplayer.model.KeywordSearchEvent
import com.cyvero.gsplayer.model.YoutubeItem
import com.cyvero.gsplayer.net.pipesearch.ExtractorHelper
import com.cyvero.gsplayer.net.pipesearch.LoadMoreListener
import com.cyvero.gsplayer.net.pipesearch.OnSearchResult
import com.cyvero.gsplayer.net.pipesearch.SearchUtils
import com.cyvero.gsplayer.service.YoutubePlayerService
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Arrays
import kotlinx.android.synthetic.main.fragment_search_online.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.schabi.newpipe.extractor.Page

class YoutubeSearchResponseFrg : BaseFragment(), OnSearchResult, LoadMoreListener,
    AdapterYTSearchVideo.OnSearchOnlineItemSelected, AdapterYTSearchVideo.OnLoadMoreListener {
    /**
     * Set only once the service connection hands over its binder; until then startPlayback's call
     * does nothing.
     */
    private var playerService: YoutubePlayerService? = null
    private var searchUtils: SearchUtils? = null
    private var adapter: AdapterYTSearchVideo? = null
    /**
     * Page token from the latest successful response, passed to searchMoreFor; showSearchResults
     * updates it only for non-empty results.
     */
    private var nextPage: Page? = null
    /**
     * Blocks the scroll listener from starting more than one load at a time; cleared by
     * onLoadMoreSuccess, onLoadMoreFailed and showSearchResults.
     */
    private var isLoading = false
    /**
     * Item that is waiting for overlay permission; onResume replays it once canDrawOverlays is
     * true.
     */
    private var pendingItem: YoutubeItem? = null
    private val searchDisposables = CompositeDisposable()
    override fun onSearchItemSelected(audioExtract: AudioExtract?, position: Int) {
        startPlayback(YoutubeItem(null, audioExtract?.url?.replace("https://m.youtube.com/watch?v=", "")?.replace("&pbj=1", "")?.replace("https://youtube.com/watch?v=","")?.replace("https://www.youtube.com/watch?v=",""), audioExtract?.url, audioExtract?.title, audioExtract?.duration, audioExtract?.thumbnailUrl, audioExtract?.uploader))
    }

    override fun onLoadMore() {
        searchUtils?.let { utils ->
            requireContext()
            // Service id 0 and the stored keyword and filters match the first-page request, so the
            // nextPage token applies to the same search.
            val nextPageRequestTask = ExtractorHelper.searchMoreFor(
                0, keyword, Arrays.asList(utils.contentFilter), utils.sortFilter, nextPage
            )

            // Added to searchDisposables so that onDestroyView can drop an in-flight page; results
            // are handed to SearchUtils on the main thread.
            searchDisposables.add(nextPageRequestTask
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {}
                .subscribe(
                    { itemsPage -> utils.handleMorePage(itemsPage) },
                    { error -> utils.handleMoreError(error) }
                ))
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun setupViews() {
        Log.d("applog","YoutubeSearchResponseFrg_init: ")

        adapter = AdapterYTSearchVideo(requireContext(), this, this)
        rvSearchVideoYT.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Only downward scrolls are checked. With 20 entries, loading triggers when
                    // position 18 is the last completely visible row.
                    if (dy > 0) {
                        val visibleItemCount = layoutManager.findLastCompletelyVisibleItemPosition()
                        val totalItemCount = this@YoutubeSearchResponseFrg.adapter?.getItemCount()
                        if ( visibleItemCount == totalItemCount!! - 2) {
                            if (!isLoading) {
                                val ytAdapter = this@YoutubeSearchResponseFrg.adapter
                                if (ytAdapter != null && ytAdapter.hasMore) {
                                    val extracts = ytAdapter.extracts
                                    if (extracts != null && ytAdapter.loadMoreListener != null) {
                                        // Thêm item footer loading rồi tải trang tiếp theo
                                        ytAdapter.hasMore = false
                                        extracts.add(null)
                                        // Computed after the add, so with 20 entries the null
                                        // footer sits at index 20.
                                        val footerPosition = ytAdapter.extracts.size - 1
                                        ytAdapter.notifyItemRangeInserted(footerPosition, 1)
                                        ytAdapter.loadMoreListener?.onLoadMore()
                                    }
                                }
                                // Set whenever the threshold is reached while idle; only the
                                // result callbacks reset it.
                                isLoading = true
                            }
                        }
                    }
                }
            })
            adapter = this@YoutubeSearchResponseFrg.adapter
        }

        searchUtils = SearchUtils(requireContext(), this, this)
    }

    /**
     * Toggles between the spinner and the list; the empty and no-internet views are always hidden
     * here.
     */
    private fun setLoadingState(isLoading: Boolean) {
                if (isLoading) {
            loadingView.visible()
            rvSearchVideoYT.gone()
        } else {
            loadingView.gone()
            rvSearchVideoYT.visible()
        }
        emptyView.gone()
        noInternetView.gone()
    }

    override fun onLoadMoreSuccess(list: ArrayList<AudioExtract>?, page: Page?) {
        isLoading = false
        nextPage = page
        adapter?.let {
            // Index of the footer. With 21 entries, the footer at 20 is removed and 15 new items
            // are then inserted at 20 through 34.
            val newItemPos = it.extracts.size - 1
            // The footer is dropped whenever the adapter has entries.
            if (it.extracts.size > 0) {
                it.extracts.removeAt(newItemPos)
                it.notifyItemRangeRemoved(newItemPos, 1)
            }
            // The list must not be null; "!!" throws otherwise.
            it.extracts.addAll(list!!)
            it.notifyItemRangeInserted(newItemPos, list.size)
        }
        // Re-arms the scroll trigger for the next page.
        adapter?.hasMore = true
    }

    override fun onResume() {
        super.onResume()
        Log.d("applog","YoutubeSearchResponseFrg_onResume: ")
        bindYoutubeService(youtubeServiceConnection)
        // Replays an item that was deferred for overlay permission once that permission is
        // available.
        if (pendingItem != null && (activity as BaseActivity).canDrawOverlays()) {
            startPlayback(pendingItem)
            pendingItem = null
        }
    }

    override fun onLoadMoreFailed() {
        isLoading = false
        adapter?.let {
            // Xoá item footer loading ở cuối danh sách
            val newItemPos = it.getItemCount() - 1
            if (it.extracts.size > 0) {
                it.extracts.removeAt(newItemPos)
                it.notifyItemRangeRemoved(newItemPos, 1)
            }
        }
        adapter?.hasMore = true
    }

    private val youtubeServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast assumes the bound service returns a YoutubeServiceBinder.
            val binder = service as YoutubePlayerService.YoutubeServiceBinder
            playerService = binder.service
        }
        override fun onServiceDisconnected(name: ComponentName) {}
    }

    override fun onStop() {
        super.onStop()
        unbindVideoService(youtubeServiceConnection)
    }

    override fun onDestroyView() {
        // clear disposes pending first-page and next-page requests so their callbacks cannot reach
        // views that no longer exist, while the composite stays usable for a new view.
        searchDisposables.clear()
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_search_online, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun showEmptyState() {
        emptyView.visible()
        rvSearchVideoYT.gone()
        loadingView.gone()
        noInternetView.gone()
    }

    private fun showEmptyStateIfAttached() {
        // The synthetic view lookup is null when no view exists, for example after onDestroyView.
        if (emptyView != null) showEmptyState()
    }

    private fun playItem(item: YoutubeItem?) {
        // Playback is parked here and resumes in onResume once overlay permission is granted.
        pendingItem = item
        (activity as BaseActivity).showDialogNeedMask()
    }

    private fun startPlayback(item: YoutubeItem?) {
        // Without overlay permission, the permission dialog is shown on the UI thread; otherwise
        // any pending item is cleared and the service plays directly.
        if ((activity as BaseActivity).needsOverlayPermission()) {
            activity?.runOnUiThread { playItem(item) }
        } else {
            pendingItem = null
            playerService?.playItem(item)
        }
    }

    /**
     * The last searched keyword, reused by onLoadMore for the next pages.
     */
    private var keyword=""

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onKeywordEvent(event: KeywordSearchEvent) {
        // Because the subscription is sticky, the most recent keyword is delivered again when the
        // fragment registers.
        keyword = event.keyword
        Log.d("applog","YoutubeSearchResponseFrg_onKeywordEvent: rvSearchVideoYT = ${rvSearchVideoYT}")

        context?.let {
            if (it.isNetworkAvailable()) {
                // The synthetic view is null before the layout is inflated; in that case the
                // keyword is stored but no search starts.
                if (rvSearchVideoYT != null) {
                    searchUtils?.let { utils ->
                        requireContext()
                        utils.query = keyword
                        val query = utils.query
                        val contentFilter = Arrays.asList(utils.contentFilter)
                        val sortFilter = utils.sortFilter
                        ExtractorHelper.checkServiceId(0)
                        // fromCallable defers the blocking search until subscription, so it runs
                        // on the io scheduler.
                        val firstPageRequestTask = Single.fromCallable {
                            ExtractorHelper.search(0, query, contentFilter, sortFilter)
                        }
                        searchDisposables.add(firstPageRequestTask
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally {}
                            .subscribe(
                                { searchInfo -> utils.handleSearchInfo(searchInfo) },
                                { error -> utils.handleSearchError(error) }
                            ))
                    }

                    if (emptyView != null) {
                        setLoadingState(true)
                    }
                }
            } else {
                // Without a connection only the no-internet view is shown; the keyword is still
                // kept for onLoadMore.
                noInternetView.visible()
                rvSearchVideoYT.gone()
                loadingView.gone()
                emptyView.gone()
            }
        }
    }

    override fun onSearchSuccess(list: ArrayList<AudioExtract>?, page: Page?) {
        // Results are applied on the UI thread; if the fragment has no activity, they are dropped.
        activity?.runOnUiThread { showSearchResults(list, page) }
    }

    override fun onStreamError(message: String?) {
        // Any search error ends in the empty state, provided the view still exists.
        activity?.runOnUiThread { showEmptyStateIfAttached() }
    }

    private fun showSearchResults(list: ArrayList<AudioExtract>?, page: Page?) {
        isLoading = false

        adapter?.let {
            // A new search replaces the whole list, footer included, instead of appending to it.
            it.extracts.clear()
            it.extracts.addAll(list!!)
            it.notifyDataSetChanged()
        }

        if (emptyView != null) {
            setLoadingState(false)
            // nextPage changes only for non-empty results; an empty result shows the empty state
            // and keeps the previous token.
            if (list!!.isNotEmpty()) {
                nextPage = page
                rvSearchVideoYT.scrollToPosition(0)
            } else {
                showEmptyState()
            }
        }
    }
}
