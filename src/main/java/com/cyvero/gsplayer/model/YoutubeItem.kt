package com.cyvero.gsplayer.model

/**
 * A YouTube video as stored in the favourite/recent tables or built from a stream. id is the row
 * id (-1 marks a placeholder row), videoId the YouTube id, duration in milliseconds.
 */
data class YoutubeItem(
    @JvmField val id: Int?,
    @JvmField val videoId: String?,
    @JvmField val url: String?,
    @JvmField val title: String?,
    @JvmField val duration: Long?,
    @JvmField val thumbnail: String?,
    @JvmField val artist: String?
)
