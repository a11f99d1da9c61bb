/*
 * Sleep timer that writes the remaining milliseconds to the service on each tick. When it
 * finishes, it clears the service's timer, hides the clock view and pauses playback if music is
 * still playing.
 */
package com.cyvero.gsplayer.service

import android.os.CountDownTimer
import android.view.View

class MusicPlayerServiceSetTimmer1 (val  service : MusicPlayerService,second : Long,countdownDuration : Long, interval: Long):
    CountDownTimer(countdownDuration, interval){

    override fun onTick(millisUntilFinished: Long) {
        service.lastSkipTime = millisUntilFinished
    }
    override fun onFinish() {
        service.sleepTimer = null
        service.timerClock?.visibility = View.GONE
        // Pausing goes through togglePlayPause, so the isPlaying check keeps a stopped player from
        // starting again.
        if (service.isPlaying())service.togglePlayPause()
    }
}
