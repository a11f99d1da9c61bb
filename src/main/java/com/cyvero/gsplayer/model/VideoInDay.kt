package com.cyvero.gsplayer.model

/** The videos of one calendar day; date is a timestamp within that day. */
data class VideoInDay(@JvmField val date: Long) {
    @JvmField val videos: ArrayList<VideoItem> = ArrayList()
}
