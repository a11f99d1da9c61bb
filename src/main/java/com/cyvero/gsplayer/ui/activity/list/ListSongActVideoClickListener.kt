/*
 * Handles taps in the video list. An item tap gives the activity's videos to videoService as a
 * playlist and opens VideoPlayerAct. A more tap calls ListSongAct.showMoreVideoSheet for that
 * item.
 */
package com.cyvero.gsplayer.ui.activity.list

import android.content.Intent
import com.cyvero.gsplayer.adapter.AdapterVideo
import com.cyvero.gsplayer.model.VideoItem
import com.cyvero.gsplayer.ui.activity.player.VideoPlayerAct

internal class ListSongActVideoClickListener(private val activity: ListSongAct) : AdapterVideo.OnVideoItemClickListener {
    override fun onItemClick(videoItem: VideoItem) {
        // For an item not found in videos, indexOf returns -1, which is clamped to 0 so playback
        // starts at the first video.
        val position = activity.videos.indexOf(videoItem).coerceAtLeast(0)
        // If videoService is null, no playlist is set, but the player activity still opens.
        activity.videoService?.setPlaylist(activity.videos, position)
        Intent(activity, VideoPlayerAct::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(this)
        }
    }

    override fun onMoreClick(videoItem: VideoItem) {
        ListSongAct.showMoreVideoSheet(activity, videoItem)
    }
}
