package com.cyvero.gsplayer.net.pipesearch

import com.cyvero.gsplayer.base.pipe.InfoCache
import io.reactivex.Maybe
import io.reactivex.Single
import org.schabi.newpipe.extractor.Info
import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.ListExtractor.InfoItemsPage
import org.schabi.newpipe.extractor.NewPipe
import org.schabi.newpipe.extractor.Page
import org.schabi.newpipe.extractor.search.SearchInfo
import org.schabi.newpipe.extractor.stream.StreamInfo

/**
 * Entry points to the extractor: search, next search page, stream info, and the info cache
 * (InfoCache, keyed by service, address and type).
 */
object ExtractorHelper {

    /** Throws IllegalArgumentException for a service id the extractor does not know. */
    @JvmStatic
    fun checkServiceId(serviceId: Int) {
        try {
            NewPipe.getService(serviceId)
        } catch (e: Exception) {
            throw IllegalArgumentException("serviceId is not valid: $serviceId", e)
        }
    }

    /** Blocking: the first page of a search. */
    @JvmStatic
    fun search(serviceId: Int, query: String, contentFilter: List<String>, sortFilter: String): SearchInfo {
        checkServiceId(serviceId)
        val service = NewPipe.getService(serviceId)
        return SearchInfo.getInfo(service, service.searchQHFactory.fromQuery(query, contentFilter, sortFilter))
    }

    @JvmStatic
    fun searchMoreFor(
        serviceId: Int, query: String, contentFilter: List<String>, sortFilter: String, page: Page?
    ): Single<InfoItemsPage<InfoItem>> {
        checkServiceId(serviceId)
        return Single.fromCallable {
            val service = NewPipe.getService(serviceId)
            SearchInfo.getMoreItems(service, service.searchQHFactory.fromQuery(query, contentFilter, sortFilter), page)
        }
    }

    /** Blocking: the info of one video, with its related videos. */
    @JvmStatic
    fun loadStreamInfo(serviceId: Int, url: String): StreamInfo {
        checkServiceId(serviceId)
        return StreamInfo.getInfo(NewPipe.getService(serviceId), url)
    }

    /** Emits the cached info for the address, or completes empty. */
    @JvmStatic
    fun loadFromCache(serviceId: Int, url: String, infoType: InfoItem.InfoType): Maybe<Info> {
        checkServiceId(serviceId)
        return Maybe.defer {
            val data = InfoCache.cache.get(key(serviceId, url, infoType))
            val info = data?.info
            if (info == null) Maybe.empty() else Maybe.just(info)
        }
    }

    @JvmStatic
    fun cacheInfo(info: Info) {
        val type = if (info is StreamInfo) InfoItem.InfoType.STREAM else InfoItem.InfoType.PLAYLIST
        val data = InfoCache.CacheData()
        data.info = info
        InfoCache.cache.put(key(info.serviceId, info.url, type), data)
    }

    private fun key(serviceId: Int, url: String, infoType: InfoItem.InfoType): String =
        "$serviceId:${infoType.ordinal}:$url"
}
