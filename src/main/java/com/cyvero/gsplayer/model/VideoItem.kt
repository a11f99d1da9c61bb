package com.cyvero.gsplayer.model

/** A local video from MediaStore. size is in MB; dateModified is the file's last-modified time. */
data class VideoItem(
    @JvmField val id: Long,
    @JvmField val title: String?,
    @JvmField val path: String?,
    @JvmField val artist: String?,
    @JvmField val duration: Long,
    @JvmField val size: Long,
    @JvmField val resolution: String?,
    @JvmField val dateModified: Long = 0L
)
