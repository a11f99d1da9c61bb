package com.cyvero.gsplayer.model.trend

/**
 * Gson body of the most-popular-videos request: items, each with a snippet carrying the video's
 * tags. Defaults give Gson a no-argument constructor, so absent fields stay empty rather than null.
 */
data class VideoTrend(val items: List<Item> = emptyList()) {

    data class Item(val snippet: Snippet = Snippet())

    data class Snippet(val tags: List<String>? = null)
}
