package com.cyvero.gsplayer.widget.fliptimerviewlibrary

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

/**
 * Sleep-timer clock: shows the time left as HH:MM:SS and counts down once a second.
 * Written from its callers (MusicPlayerAct, MusicPlayerService, VideoPlayerService,
 * CustomPlayerController): startCountDown, resetCountDown / resetCountdownTimer, visibility.
 */
class CountDownClock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var countDownTimer: CountDownTimer? = null

    /** Starts (or restarts) the count-down from [timeToNextEvent] milliseconds. */
    fun startCountDown(timeToNextEvent: Long) {
        countDownTimer?.cancel()
        showTime(timeToNextEvent)
        countDownTimer = object : CountDownTimer(timeToNextEvent, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                showTime(millisUntilFinished)
            }

            override fun onFinish() {
                showTime(0)
            }
        }.start()
    }

    /** Stops the count-down and shows zero. */
    fun resetCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
        showTime(0)
    }

    fun resetCountdownTimer() {
        resetCountDown()
    }

    private fun showTime(millis: Long) {
        val totalSeconds = (millis + 999) / 1000
        text = String.format(
            Locale.US, "%02d:%02d:%02d",
            totalSeconds / 3600, totalSeconds / 60 % 60, totalSeconds % 60
        )
    }

    override fun onDetachedFromWindow() {
        countDownTimer?.cancel()
        super.onDetachedFromWindow()
    }
}
