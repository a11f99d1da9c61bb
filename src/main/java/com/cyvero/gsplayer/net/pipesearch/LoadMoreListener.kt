package com.cyvero.gsplayer.net.pipesearch

import com.cyvero.gsplayer.model.AudioExtract
import org.schabi.newpipe.extractor.Page

/**
 * Told about the next page of an online search: asked for it, then given its items or its failure.
 */
interface LoadMoreListener {
    fun onLoadMore()
    fun onLoadMoreSuccess(list: ArrayList<AudioExtract>?, page: Page?)
    fun onLoadMoreFailed()
}
