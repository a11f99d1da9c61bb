/*
 * Turns extractor search answers into AudioExtract lists for the listeners. First-page results and
 * errors go to onSearchResult, and next-page results and errors go to loadMoreListener. Each
 * result carries the nextPage needed to ask for the page after it.
 */
package com.cyvero.gsplayer.net.pipesearch

import android.content.Context
import android.util.Log
import com.cyvero.gsplayer.model.AudioExtract
import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.ListExtractor.InfoItemsPage
import org.schabi.newpipe.extractor.search.SearchInfo
import org.schabi.newpipe.extractor.stream.StreamInfoItem

/**
 * State of one online search (query and filters) and the handlers of its answers: the video items
 * become AudioExtracts (length in ms) handed to the listeners.
 */
class SearchUtils(
    val context: Context,
    private val loadMoreListener: LoadMoreListener,
    private val onSearchResult: OnSearchResult
) {
    /**
     * Used here only in the error logs.
     */
    var query: String = ""
    /**
     * Always "videos", so searches of this class ask only for video results.
     */
    val contentFilter: String = "videos"
    val sortFilter: String = ""

    fun handleSearchInfo(info: SearchInfo) {
        onSearchResult.onSearchSuccess(toExtracts(info.relatedItems), info.nextPage)
    }

    fun handleSearchError(error: Throwable) {
        Log.e("SearchUtils", "search failed: $query", error)
        onSearchResult.onStreamError(error.message)
    }

    fun handleMorePage(page: InfoItemsPage<InfoItem>) {
        loadMoreListener.onLoadMoreSuccess(toExtracts(page.items), page.nextPage)
    }

    fun handleMoreError(error: Throwable) {
        Log.e("SearchUtils", "next page failed: $query", error)
        loadMoreListener.onLoadMoreFailed()
    }

    /**
     * Items that are not streams, such as channels or playlists, are dropped; a null item list
     * gives an empty list.
     */
    private fun toExtracts(items: List<InfoItem>?): ArrayList<AudioExtract> {
        val list = ArrayList<AudioExtract>()
        items?.forEach { item ->
            if (item is StreamInfoItem) {
                // The extractor gives the duration in seconds, so 215 becomes 215000 ms as
                // AudioExtract expects.
                list.add(AudioExtract(item.name, item.url, item.duration * 1000, item.uploaderName, item.thumbnailUrl))
            }
        }
        return list
    }
}
