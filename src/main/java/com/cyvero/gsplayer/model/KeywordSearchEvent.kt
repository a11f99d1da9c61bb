package com.cyvero.gsplayer.model

/** EventBus event: search for keyword; page is the search pager's current page. */
data class KeywordSearchEvent(
    @JvmField val keyword: String,
    @JvmField val page: Int
)
