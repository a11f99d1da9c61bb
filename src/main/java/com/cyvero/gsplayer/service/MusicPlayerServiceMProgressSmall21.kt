package com.cyvero.gsplayer.service

import com.cyvero.gsplayer.utils.AppUtils

/**
 * Progress updater that reposts itself every update interval while playback is running.
 */
class MusicPlayerServiceMProgressSmall21(val outer : MProgressSmall2) : Runnable {
    override fun run() {
        outer.service.mediaPlayer?.let {
            try {
                // Stops rescheduling when playback pauses or the seek bar is gone; it must be
                // posted again to resume.
                if (outer.service.isPlaying() && outer.service.seekBar!= null) {
                    outer.service.seekBar?.max = outer.service.mediaPlayer!!.duration
                    // Rescheduled before the updates, so the loop continues even if a later line
                    // throws.
                    outer.service.seekBar?.postDelayed(this, outer.service.progressUpdateInterval)
                    val currentPosition = outer.service.mediaPlayer?.currentPosition
                    if (currentPosition != null) outer.service.seekBar?.progress = currentPosition
                    outer.service.currentTimeView?.text = outer.service.mediaPlayer?.let { AppUtils.formatTime(it!!.currentPosition) }
                    outer.service.durationView?.text = outer.service.mediaPlayer?.let { AppUtils.formatTime(it!!.duration) }
                }
            } catch (e: Exception) {
            }
        }
    }
}
