/*
 * Runnable that refreshes the service's seek bar and its position and duration labels. It reposts
 * itself on the seek bar every updateIntervalMs while playback runs.
 */
package com.cyvero.gsplayer.service

import com.cyvero.gsplayer.utils.AppUtils

class MusicPlayerServiceMProgressSmall21(val service : MusicPlayerService) : Runnable {
    override fun run() {
        service.mediaPlayer?.let {
            try {
                if (service.isPlaying() && service.seekBar!= null) {
                    service.seekBar?.max = service.mediaPlayer!!.duration
                    // Rescheduling happens before the reads. Once playback stops or seekBar is
                    // null, it is not reposted, so it must be posted again to resume updates.
                    // Exceptions are swallowed, and a failure after this line still leaves the
                    // next run scheduled.
                    service.seekBar?.postDelayed(this, service.updateIntervalMs)
                    val currentPosition = service.mediaPlayer?.currentPosition
                    if (currentPosition != null) service.seekBar?.progress = currentPosition
                    service.positionView?.text = service.mediaPlayer?.let { AppUtils.formatDuration(it!!.currentPosition) }
                    service.durationView?.text = service.mediaPlayer?.let { AppUtils.formatDuration(it!!.duration) }
                }
            } catch (e: Exception) {
            }
        }
    }
}
