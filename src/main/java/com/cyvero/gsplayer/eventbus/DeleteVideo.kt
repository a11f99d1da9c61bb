/*
 * Immutable data class carrying one VideoItem, with value-based equality.
 */
package com.cyvero.gsplayer.eventbus

import com.cyvero.gsplayer.model.VideoItem

data class DeleteVideo(
    val video: VideoItem
)
