package com.cyvero.gsplayer.model

/** A row of TABLE_KEYWORD; timeAdded is in milliseconds. */
data class KeywordHistory(
    @JvmField val id: Int,
    @JvmField val keyword: String,
    @JvmField val timeAdded: Long
)
