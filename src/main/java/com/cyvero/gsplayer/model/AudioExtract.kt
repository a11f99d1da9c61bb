package com.cyvero.gsplayer.model

/** One YouTube search result. duration is in milliseconds. */
data class AudioExtract(
    @JvmField val title: String?,
    @JvmField val url: String?,
    @JvmField val duration: Long,
    @JvmField val uploader: String?,
    @JvmField val thumbnailUrl: String?
)
