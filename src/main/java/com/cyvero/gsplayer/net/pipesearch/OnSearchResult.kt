package com.cyvero.gsplayer.net.pipesearch

import com.cyvero.gsplayer.model.AudioExtract
import org.schabi.newpipe.extractor.Page

/**
 * Told about the first page of an online search, its failure, and the item the user picked.
 */
interface OnSearchResult {
    fun onSearchSuccess(list: ArrayList<AudioExtract>?, page: Page?)
    fun onStreamError(message: String?)
    fun onSearchItemSelected(audioExtract: AudioExtract?, position: Int)
}
