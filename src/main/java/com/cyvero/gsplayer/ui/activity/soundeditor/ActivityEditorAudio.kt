/*
 * Lets the user pick a span of an audio file on a scrolling waveform, play it back, and save it as
 * the device ringtone. onCreate reads the path from the intent and calls loadAudioFile. That
 * method starts one thread that prepares a MediaPlayer and another that parses the file with
 * CheapSoundFile; applySoundFile then gives the parsed file to the WaveformView and selects the
 * whole file. Selection and scroll fields are waveform pixels shared by every marker and waveform
 * callback, and each change ends in updateDisplay, which repaints the view and places both
 * markers. The ringtone button converts the selection to frames and runs SaveRingToneThread, which
 * writes the file, registers it in MediaStore and sets it as the default ringtone.
 */
package com.cyvero.gsplayer.ui.activity.soundeditor

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.loader.content.CursorLoader
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.base.BaseActivity
import com.cyvero.gsplayer.eventbus.RingtoneCreate
import com.cyvero.gsplayer.ui.activity.soundeditor.utils.CheapAAC
import com.cyvero.gsplayer.ui.activity.soundeditor.utils.CheapSoundFile
import com.cyvero.gsplayer.ui.activity.soundeditor.widget.MarkerView
import com.cyvero.gsplayer.ui.activity.soundeditor.widget.PlayPauseView
import com.cyvero.gsplayer.ui.activity.soundeditor.widget.WaveformView
import com.cyvero.gsplayer.utils.ViewUtil
import org.greenrobot.eventbus.EventBus
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.RandomAccessFile
import java.io.StringWriter

/**
 * The activity itself is the listener for both marker views, the waveform view and its buttons, so
 * all touch input lands in the callbacks below and mutates the same position fields.
 */
class ActivityEditorAudio : BaseActivity(), MarkerView.MarkerListener,
    WaveformView.WaveformListener, View.OnClickListener {

    /**
     * Only a permanent focus loss is handled: playback is paused, the cursor hidden and the play
     * button toggled. Transient losses and focus gains fall through the when unchanged, and any
     * exception is swallowed.
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange: Int ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> {
                try {
                    if (mediaPlayer != null) {
                        if (mediaPlayer!!.isPlaying) {
                            if (mediaPlayer != null) {
                                if (mediaPlayer!!.isPlaying) {
                                    mediaPlayer!!.pause()
                                }
                            }
                            waveformView!!.setPlayback(-1)
                            playing = false
                            updatePlayButton()
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Horizontal pixel margin (12dp) added to each marker's x in updateDisplay; the zoom handlers
     * set it again.
     */
    private var markerMargin = 0
    /**
     * Set by updateDisplay when the view's right edge has reached currentmLevel; while true,
     * onViewMeasuredChanged stops redrawing just to ease towards targetOffset.
     */
    private var scrolledToEnd = false
    /**
     * Whole seconds from MediaPlayer.duration using integer division, so 95 999 ms gives 95.
     */
    private var durationSeconds = 0
    private var audioManager: AudioManager? = null
    private var soundLoadThread: Thread? = null
    private var playerLoadThread: Thread? = null
    private var saveThread: Thread? = null
    /**
     * Matched with a case-sensitive endsWith on the file name, so "song.mp3" passes but "song.MP3"
     * and "clip.amr" are rejected.
     */
    private val supportedExtensions = arrayOf(".aac", ".AMR", ".mp3", ".wav", ".m4a")
    /**
     * Set to 13dp in onCreate; subtracted from the start marker's x. endMarkerInset holds the same
     * value and is added to the end marker's x.
     */
    private var markerInset = 0
    private var endMarkerInset = 0
    /**
     * Time of the last progress bar update; the load listener updates the bar only when more than
     * 100 ms have passed since this.
     */
    private var lastProgressTime: Long = 0
    /**
     * True while loading may go on. The cancel button clears it, the progress listener returns it,
     * and the load thread shows its error or result only while it is still true.
     */
    private var loadingActive = false
    private var progressDialog: ProgressDialog? = null
    private var soundFile: CheapSoundFile? = null
    private var audioFile: File? = null
    private var audioPath: String? = null
    private var waveformView: WaveformView? = null
    private var startMarker: MarkerView? = null
    private var endMarker: MarkerView? = null
    private var startTimeText: TextView? = null
    private var endTimeText: TextView? = null
    /**
     * True while a marker is being nudged; onViewMeasuredChanged then skips its easing redraw.
     * Focus and onDragEndChanged clear it.
     */
    private var markerDragging = false
    private var viewWidth = 0
    /**
     * Upper bound for every position, in the same pixel units as startPos, taken from
     * waveformView.maxPos() at the current zoom level.
     */
    private var totalFrames = 0
    /**
     * Both stay -1 until applySoundFile sets the selection to 0..totalFrames; onAnimateMarkers
     * checks for -1.
     */
    private var startPos = -1
    private var endPos = -1
    private var startMarkerVisible = false
    private var endMarkerVisible = false
    /**
     * Last positions written to the time fields by timerRunnable; setting them to -1 forces the
     * next tick to rewrite both fields.
     */
    private var lastStartPos = 0
    private var lastEndPos = 0
    /**
     * Waveform pixel shown at the view's left edge. targetOffset is the value updateDisplay eases
     * scrollOffset towards.
     */
    private var scrollOffset = 0
    private var targetOffset = 0
    /**
     * Fling speed in pixels; each updateDisplay call moves by a thirtieth of it and reduces it by
     * 80 towards zero.
     */
    private var flingVelocity = 0
    /**
     * Holds milliseconds: the point playback started from. playEndFrame is the millisecond at
     * which updateDisplay stops playback.
     */
    private var playStartFrame = 0
    /**
     * Added to the player's current position when mapping it back onto the waveform; startPlayback
     * sets it to 0.
     */
    private var seekOffset = 0
    private var playEndFrame = 0
    private var handler: Handler? = null
    /**
     * Activity-level playback flag; it is read instead of asking MediaPlayer in most places.
     */
    private var playing = false
    private var mediaPlayer: MediaPlayer? = null
    /**
     * True while a finger drags the waveform or a marker. setScrollTarget is ignored, and
     * updateDisplay neither flings nor eases while it is set.
     */
    private var scrolling = false
    /**
     * Finger x at drag start; scroll and marker drags measure their delta from it.
     */
    private var touchStartX = 0f
    private var scrollStartOffset = 0
    /**
     * startPos when a marker drag began; onMarkerDrag adds the finger delta to it rather than
     * accumulating moves.
     */
    private var startDragOrigin = 0

    /**
     * Pauses rather than stops, so the player stays prepared and a later seekTo plus start works
     * without preparing again. Synchronized with startPlayback and updateDisplay.
     */
    @Synchronized
    private fun stopPlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.pause()
            }
        }
        // -1 removes the playback cursor from the waveform.
        waveformView!!.setPlayback(-1)
        playing = false
        updatePlayButton()
    }

    /**
     * endPos when a marker drag began, paired with startDragOrigin.
     */
    private var endDragOrigin = 0
    /**
     * Time of touch-down; onScrollEnd treats a release within 300 ms of it as a tap.
     */
    private var touchDownTime: Long = 0
    /**
     * Screen density from DisplayMetrics; used for the marker insets and the waveform text size.
     */
    private var density = 0f
    /**
     * Output file of the current save; set and deleted by SaveRingToneThread.
     */
    private var ringtoneFile: File? = null
    /**
     * Needs audioPath to be set. Rejects unsupported extensions and finishes, otherwise shows a
     * cancelable progress dialog and starts the player and parser threads in parallel. Both
     * threads report back through runOnUiThread or the handler.
     */
    private fun loadAudioFile() {
        audioFile = File(audioPath!!)
        val inputFile = audioFile!!.name
        var isSupported = false
        // The first matching extension ends the loop; no match means the activity closes with a
        // toast.
        for (extension in supportedExtensions) {
            if (inputFile.endsWith(extension)) {
                isSupported = true
                break
            }
        }
        if (!isSupported) {
            Toast.makeText(this, getString(R.string.unsupport_format), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Resetting the throttle here means the first progress update can come no sooner than 100
        // ms after loading starts.
        lastProgressTime = System.currentTimeMillis()
        loadingActive = true
        progressDialog = ProgressDialog(this).apply {
            setCancelable(false)
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setTitle(getString(R.string.edit_loading_text))
            // Cancel clears loadingActive, so the progress listener returns false and the load
            // thread suppresses its result, and then closes the activity.
            setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel)) { _, _ -> loadingActive = false; finish() }
            show()
            // Markers become visible only once the dialog is dismissed, by applySoundFile or by an
            // error path.
            setOnDismissListener {
                runOnUiThread {
                    endMarker!!.visibility = View.VISIBLE
                    startMarker!!.visibility = View.VISIBLE
                }
            }
        }
        // First tries a Uri data source. On IOException it retries with the file descriptor of an
        // opened stream, and if that also fails it shows a toast and an error dialog whose button
        // finishes the activity. In the first path mediaPlayer is assigned only after prepare
        // succeeds, so startPlayback's null check covers the time until then.
        playerLoadThread = object : Thread() {
            override fun run() {
                try {
                    val player = MediaPlayer()
                    player.setDataSource(this@ActivityEditorAudio, Uri.fromFile(audioFile))
                    player.prepare()
                    mediaPlayer = player
                    playerLoadThread?.interrupt()
                } catch (e: IOException) {
                    try {
                        val `is`: FileInputStream = FileInputStream(File(audioFile!!.absolutePath))
                        // use closes the stream after prepare, whether or not prepare throws.
                        `is`.use {
                            mediaPlayer = MediaPlayer()
                            mediaPlayer?.setDataSource(`is`.fd)
                            mediaPlayer?.prepare()
                        }
                        playerLoadThread?.interrupt()
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                        this@ActivityEditorAudio.runOnUiThread {
                            Toast.makeText(this@ActivityEditorAudio, this@ActivityEditorAudio.getString(R.string.change_file_name), Toast.LENGTH_LONG).show()
                            AlertDialog.Builder(this@ActivityEditorAudio)
                                .setTitle(R.string.error)
                                .setMessage(R.string.error_cutter_msg)
                                .setPositiveButton(android.R.string.yes) { _, _ -> finish() }
                                .show()
                        }
                    }
                }
            }
        }
        (playerLoadThread as Thread).start()
        // Called by the parser with the fraction done. Example: 0.25 with the default max of 100
        // sets the bar to 25. The lambda's result is loadingActive, so after cancel the parser is
        // told false.
        val progressListener = CheapSoundFile.ProgressListener { fractionComplete ->
            val now = System.currentTimeMillis()
            if (now - lastProgressTime > 100) {
                progressDialog!!.progress = (fractionComplete * progressDialog!!.max).toInt()
                lastProgressTime = now
            }
            loadingActive
        }
        // Parses the whole file with CheapSoundFile.create, which can take a while on large files,
        // then hands the result to the UI thread.
        soundLoadThread = object:Thread(){
            override fun run() {
                try {
                    soundFile = CheapSoundFile.create(audioFile!!.absolutePath, progressListener)
                } catch (e: Exception) {
                    progressDialog?.dismiss()
                    this@ActivityEditorAudio.runOnUiThread {
                        if (loadingActive) {
                            AlertDialog.Builder(this@ActivityEditorAudio)
                                .setTitle(R.string.error)
                                .setMessage(R.string.error_cutter_msg)
                                .setPositiveButton(android.R.string.yes) { _, _ -> finish() }
                                .show()
                        }
                    }
                    return
                }
                // Nothing is applied after cancel. The handler was created on the main thread in
                // onCreate, so the posted block runs there.
                if (loadingActive) {
                    handler?.post {
                        if (soundFile != null) {
                            this@ActivityEditorAudio.runOnUiThread { applySoundFile(this@ActivityEditorAudio) }
                        } else {
                            progressDialog?.dismiss()
                            AlertDialog.Builder(this@ActivityEditorAudio)
                                .setTitle(R.string.error)
                                .setMessage(R.string.error_cutter_msg)
                                .setPositiveButton(android.R.string.yes) { _, _ -> finish() }
                                .show()
                        }
                    }
                }
                soundLoadThread?.interrupt()
            }
        }
        soundLoadThread?.start()
    }

    /**
     * Converts a waveform pixel to seconds with two rounded decimals. Example: 12.996 s gives s=12
     * and f=(0.996*100+0.5).toInt()=100, which carries to s=13, f=0 and yields "13.00". 3.07 s
     * gives "3.07". Returns an empty string until the view is initialized.
     */
    private fun formatPosition(pos: Int): String {
        return if (waveformView != null && waveformView!!.initialized) {
            val b = waveformView!!.pixelsToSeconds(pos)
            var s = b.toInt()
            var f = ((b - s) * 100 + .5).toInt()
            // Rounding can push the hundredths to 100; carrying into the seconds keeps f in 0..99.
            if (f >= 100) {
                s++
                f -= 100
                if (f < 10) {
                    f *= 10
                }
            }
            if (f < 10) {
                "" + s + ".0" + f
            } else {
                s.toString() + "." + f
            }
        } else {
            ""
        }
    }

    /**
     * Turns the seconds string from formatPosition into zero-padded mm:ss. Example: "75.40" gives
     * 75 % 3600 / 60 = 1.25, so "01:", and 75.4 % 60 = 15.4, so "15", giving "01:15". Hours are
     * dropped by % 3600. Empty input stays empty.
     */
    private fun formatSeconds(sec: String): String {
        var minutes = ""
        if (sec.isNotEmpty() && !sec.endsWith("-")) {
            val minutes1 = sec.toDouble() % 3600 / 60
            if (minutes1 < 10) {
                minutes += "0"
            }
            minutes += minutes1.toInt().toString() + ":"

            val seconds = sec.toDouble() % 60
            if (seconds < 10) {
                minutes += "0"
            }
            minutes += seconds.toInt().toString()
        }
        return minutes
    }

    /**
     * The central redraw. It runs in a fixed order: advance the playback cursor and auto-scroll,
     * apply the fling or easing step, clamp to the drawn width, push the selection and offset into
     * the view, then lay out both markers. Every other handler changes fields and then calls this.
     */
    @SuppressLint("NewApi")
    @Synchronized
    private fun updateDisplay() {
        val now: Float
        if (mediaPlayer != null) {
            // Refreshed on every call so the waveform always receives the player's current
            // duration.
            durationSeconds = mediaPlayer!!.duration / 1000
        }
        if (playing) {
            // now is the playback position in milliseconds, or 0 before a player exists.
            now = if (mediaPlayer != null) {
                (mediaPlayer!!.currentPosition + seekOffset).toFloat()
            } else 0.toFloat()
            val frames = waveformView!!.millisecsToPixels(now.toInt())
            waveformView!!.setPlayback(frames)
            // Aims the scroll so the playback cursor sits at the middle of the view.
            setScrollTarget(frames - viewWidth / 2)
            // Playback ends at playEndFrame, which is compared in milliseconds.
            if (now >= playEndFrame) {
                stopPlayback()
            }
        }
        if (!scrolling) {
            var d = 0
            // Fling step. Example: velocity 400 moves 13 px, leaving 320 for the next call, and so
            // on until |velocity| is at most 80, which moves once more and is then zeroed. Hitting
            // either end stops the fling.
            if (flingVelocity != 0) {
                d = flingVelocity / 30
                if (flingVelocity > 80) {
                    flingVelocity -= 80
                } else if (flingVelocity < -80) {
                    flingVelocity += 80
                } else {
                    flingVelocity = 0
                }
                scrollOffset += d
                if (scrollOffset + viewWidth / 2 > totalFrames) {
                    scrollOffset = totalFrames - viewWidth / 2
                    flingVelocity = 0
                }
                if (scrollOffset < 0) {
                    scrollOffset = 0
                    flingVelocity = 0
                }
                // targetOffset follows the fling so easing does not pull the view back afterwards.
                targetOffset = scrollOffset
            } else {
                // ease the scroll offset towards the target offset
                val delta = targetOffset - scrollOffset
                // Moves a tenth of the remaining gap when it exceeds 10 px, otherwise one pixel.
                // Example: gap 55 moves 5, gap 7 moves 1, gap -23 moves -2.
                scrollOffset += if (delta > 10) {
                    delta / 10
                } else if (delta > 0) {
                    1
                } else if (delta < -10) {
                    delta / 10
                } else if (delta < 0) {
                    -1
                } else {
                    0
                }
            }
        }
        // currentmLevel is used as the drawn width. Once the right edge would pass it, the offset
        // is pinned so the last pixel meets the right edge, and scrolledToEnd records this.
        if (waveformView != null && waveformView!!.currentmLevel != 0) {
            val edge: Int = scrollOffset + waveformView!!.measuredWidth
            if (edge >= waveformView!!.currentmLevel) {
                scrollOffset = waveformView!!.currentmLevel - waveformView!!.measuredWidth
                scrolledToEnd = true
            } else {
                scrolledToEnd = false
            }
        }

        //set WaveformView
        waveformView!!.selectionStart = startPos
        // The view draws from these values, so they must be set before invalidate.
        waveformView!!.selectionEnd = endPos
        waveformView!!.drawOffset = scrollOffset
        waveformView!!.durationSeconds = durationSeconds
        waveformView!!.invalidate()


        //update startMarker
        var startMarkerDispX = (startPos - scrollOffset) - markerInset
        // The start marker counts as visible while any part of it is on screen, and a fade-in is
        // queued only when it was hidden. Otherwise it is made transparent and parked at x 0.
        if (startMarkerDispX + startMarker!!.width >= 0) {
            if (!startMarkerVisible) {
                handler?.postDelayed(MarkerFadeRunnable(0, this), 0)
            }
        } else {
            if (startMarkerVisible) {
                startMarker!!.alpha = 0f
                startMarkerVisible = false
            }
            startMarkerDispX = 0
        }

        //update endMarker
        var endMarkerDispX = endPos - scrollOffset - endMarker!!.width + endMarkerInset
        // The end marker's x puts its right side near endPos; off-screen handling matches the
        // start marker's.
        if (endMarkerDispX + endMarker!!.width >= 0) {
            if (!endMarkerVisible) {
                handler?.postDelayed(MarkerFadeRunnable(1, this), 0)
            }
        } else {
            if (endMarkerVisible) {
                endMarker!!.alpha = 0f
                endMarkerVisible = false
            }
            endMarkerDispX = 0
        }

        //set Marker params
        val startMarkerParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // The top margin equals the waveform's height, so markers sit just below the waveform.
        startMarkerParam.setMargins(
            startMarkerDispX + markerMargin, waveformView!!.measuredHeight, 0, 0
        )
        startMarker!!.layoutParams = startMarkerParam

        val endMarkParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Three cases for the end marker's left margin, shown with width 1000 and margin 36: x 950
        // gives 986. x 980 gives 1016, which is beyond the width, so it is pinned to 1000. x 1200
        // is already past the width and is used as it is.
        if (endMarkerDispX + markerMargin <= waveformView!!.measuredWidth) {
            endMarkParam.setMargins(
                endMarkerDispX + markerMargin, waveformView!!.measuredHeight, 0, 0
            )
        } else if (endMarkerDispX <= waveformView!!.measuredWidth) {
            endMarkParam.setMargins(
                waveformView!!.measuredWidth, waveformView!!.measuredHeight, 0, 0
            )
        } else {
            endMarkParam.setMargins(
                endMarkerDispX, waveformView!!.measuredHeight, 0, 0
            )
        }
        endMarker!!.layoutParams = endMarkParam
        endMarker!!.alpha
    }

    /**
     * Moving the start marker shifts the whole selection and keeps its width. Example: 100..300
     * with delta 20 becomes 120..320. Clamping the end at totalFrames can shrink the width. The
     * end marker moves alone. Either way the view recentres on the moved marker.
     */
    override fun onMarkerMoved(marker: MarkerView, delta: Int) {
        markerDragging = true
        if (marker === startMarker) {
            val width = endPos - startPos
            startPos += delta
            if (startPos > totalFrames) startPos = totalFrames
            endPos = startPos + width
            if (endPos > totalFrames) endPos = totalFrames
            seekToStartMarker()
        }
        if (marker === endMarker) {
            endPos += delta
            if (endPos > totalFrames) endPos = totalFrames
            seekToEndMarker()
        }
        updateDisplay()
    }

    /**
     * Positions come from the origin captured at drag start plus the finger delta. Example: origin
     * 100, touchStartX 50, x 80 gives 130. The start marker stays at least one marker width left
     * of endPos, and the end stays at least that far right of startPos.
     */
    override fun onMarkerDrag(marker: MarkerView, x: Float) {
        val delta = x - touchStartX
        if (marker === startMarker) {
            startPos = clampPosition((startDragOrigin + delta).toInt())
            if (startPos + startMarker!!.width >= endPos) startPos = endPos - startMarker!!.width
        } else {
            endPos = clampPosition((endDragOrigin + delta).toInt())
            if (endPos < startPos + startMarker!!.width) endPos = startPos + startMarker!!.width
        }
        updateDisplay()
    }

    /**
     * Clamps to 0..totalFrames; also used for scroll offsets, not only selection positions.
     */
    private fun clampPosition(pos: Int): Int {
        if (pos < 0) {
            return 0
        }
        return if (pos > totalFrames) totalFrames else pos
    }

    /**
     * Ends the drag and scrolls so the released marker is centred.
     */
    override fun onMarkerUp(marker: MarkerView) {

        scrolling = false
        if (marker === startMarker) {
            seekToStartMarker()
        } else {
            seekToEndMarker()
        }
    }

    /**
     * Snapshots both positions so onMarkerDrag works from absolute deltas.
     */
    override fun onMarkerDragStart(marker: MarkerView, x: Float) {
        scrolling = true
        touchStartX = x
        startDragOrigin = startPos
        endDragOrigin = endPos
    }

    /**
     * Ignored while a finger is down. The target is clamped to 0..totalFrames - viewWidth/2, and
     * the lower bound is applied last, so a waveform shorter than half the view yields 0.
     */
    private fun setScrollTarget(target: Int) {
        if (scrolling) {
            return
        }
        targetOffset = target
        if (targetOffset > totalFrames - viewWidth / 2) targetOffset = totalFrames - viewWidth / 2
        if (targetOffset < 0) targetOffset = 0
    }

    /**
     * Starting a drag cancels any fling and records the time for tap detection in onScrollEnd.
     */
    override fun onScrollStart(x: Float) {
        scrolling = true
        touchStartX = x
        scrollStartOffset = scrollOffset
        flingVelocity = 0
        touchDownTime = System.currentTimeMillis()
    }

    override fun onWaveformClear() {}
    /**
     * Dragging left scrolls forward. Example: touchStartX 300 and x 250 add 50 to the starting
     * offset. The result is clamped to 0..totalFrames.
     */
    override fun onScrollChanged(x: Float) {
        val delta = touchStartX - x
        val newOffset = delta + scrollStartOffset.toFloat()
        scrollOffset = clampPosition(newOffset.toInt())
        updateDisplay()
    }

    /**
     * targetOffset is set to where the drag left the view so easing does not move it afterwards.
     */
    override fun onScrollEnd() {
        scrolling = false
        targetOffset = scrollOffset
        // a short tap seeks within the playing range or starts playback at the tapped position
        if (System.currentTimeMillis() - touchDownTime < 300) {
            if (playing) {
                // The tapped waveform pixel is converted to milliseconds. A tap inside the playing
                // range seeks there, and a tap outside it stops playback.
                val seekMsec = waveformView!!.pixelsToMillisecs((touchStartX + scrollOffset).toInt())
                if (seekMsec >= playStartFrame && seekMsec < playEndFrame) {
                    mediaPlayer!!.seekTo(seekMsec - seekOffset)
                } else {
                    stopPlayback()
                }
            } else {
                // When idle, a tap starts playback from the tapped pixel; startPlayback then picks
                // the end point from where that pixel lies relative to the selection.
                startPlayback((touchStartX + scrollOffset).toInt())
            }
        }
    }

    /**
     * The velocity is negated because content moves opposite to the finger; updateDisplay then
     * applies and decays it.
     */
    override fun onFling(x: Float) {
        scrolling = false
        targetOffset = scrollOffset
        flingVelocity = (-x).toInt()
        updateDisplay()
    }

    /**
     * Centres the end marker in the view, then redraws.
     */
    private fun seekToEndMarker() {
        setScrollTarget(endPos - viewWidth / 2)
        updateDisplay()
    }

    /**
     * Centres the start marker in the view, then redraws.
     */
    private fun seekToStartMarker() {
        setScrollTarget(startPos - viewWidth / 2)
        updateDisplay()
    }

    /**
     * A positive delta moves left. For the start marker the end shifts by the amount the start
     * actually moved after clamping. Example: start 5 with delta 10 clamps to 0, so the end also
     * moves by 5. An empty selection moves both ends together.
     */
    override fun onMarkerOffset(marker: MarkerView, delta: Int) {
        markerDragging = true
        if (marker === startMarker) {
            val startNewPos = clampPosition(startPos - delta)
            val deltaStartPos = startPos - startNewPos
            startPos = startNewPos
            endPos = clampPosition(endPos - deltaStartPos)
            seekToStartMarker()
        }
        if (marker === endMarker) {
            if (endPos == startPos) {
                startPos = clampPosition(startPos - delta)
                endPos = startPos
            } else {
                endPos = clampPosition(endPos - delta)
            }
            seekToEndMarker()
        }
        updateDisplay()
    }

    /**
     * Centres the focused marker. The redraw is delayed by 100 ms and runs through the handler.
     */
    override fun onMarkerFocus(marker: MarkerView) {
        markerDragging = false
        if (marker == startMarker) {
            setScrollTarget(startPos - viewWidth / 2)
        } else {
            setScrollTarget(endPos - viewWidth / 2)
        }
        handler?.postDelayed({ updateDisplay() }, 100)
    }

    /**
     * When canZoomOut is true the waveform margins are reapplied (12dp left and right, 20dp
     * bottom). If a finer level exists, the selection is scaled by the ratio of level lengths.
     * Example: lengths 1000 then 2000 give ratio 2, so 100..300 becomes 200..600. The offset
     * becomes (offset + w/ratio)*ratio - w/ratio, so 100 with w 800 becomes 600.
     */
    override fun onZoomIn() {
        if (waveformView!!.canZoomOut()) {
            markerMargin =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics)
                    .toInt()
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics
                ).toInt(),
                0, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics
                ).toInt()
            )
            waveformView!!.layoutParams = layoutParams
        }
        if (waveformView!!.zoomLevel < waveformView!!.numZoomLevels - 1) {
            ++waveformView!!.zoomLevel
            val ratio =
                waveformView!!.zoomLevelLengths[waveformView!!.zoomLevel].toFloat() / waveformView!!.zoomLevelLengths[waveformView!!.zoomLevel - 1]
            waveformView!!.selectionStart = (waveformView!!.selectionStart * ratio).toInt()
            waveformView!!.selectionEnd = (waveformView!!.selectionEnd * ratio).toInt()
            waveformView!!.drawOffset =
                ((waveformView!!.drawOffset + (waveformView!!.measuredWidth / ratio).toInt()) * ratio).toInt() - (waveformView!!.measuredWidth / ratio).toInt()
            if (waveformView!!.drawOffset < 0) waveformView!!.drawOffset = 0
            waveformView!!.invalidate()
        }
        // Reads the view's rescaled start, end, maxPos and offset back into the activity's fields
        // so both use the new zoom's pixel units.
        startPos = waveformView!!.start
        endPos = waveformView!!.end
        totalFrames = waveformView!!.maxPos()
        scrollOffset = waveformView!!.offset
        targetOffset = scrollOffset
        updateDisplay()
    }

    /**
     * Base-activity hook: attaches this screen's video player view to the connected service and
     * refreshes it.
     */
    override fun onVideoServiceConnected() {
        videoService?.setVideoPlayerView(videoPlayerView)
        videoService?.updateVideoView()
    }

    /**
     * Base-activity hook: attaches the music player view to the connected service and refreshes
     * it.
     */
    override fun onMusicServiceConnected() {
        musicService?.setMusicPlayerView(musicPlayerView)
        musicService?.updateMusicPlayerView()
    }


    /**
     * Called back by the waveform view. It refreshes viewWidth and redraws only while something is
     * still moving: easing towards the target (unless a marker is being nudged or the view is
     * pinned at the end), playback, or a fling.
     */
    override fun onViewMeasuredChanged() {
        if (waveformView != null) {
            viewWidth = waveformView!!.measuredWidth
        }
        if (targetOffset != scrollOffset && !markerDragging && !scrolledToEnd) {
            updateDisplay()
        } else if (playing) {
            updateDisplay()
        } else if (flingVelocity != 0) {
            updateDisplay()
        }
    }

    /**
     * Ends a marker nudge and redraws with the final positions.
     */
    override fun onDragEndChanged() {
        markerDragging = false
        updateDisplay()
    }

    /**
     * Mirrors onZoomIn. The ratio is the next finer level's length over the new level's, and
     * values are divided by it. Example: ratio 2 turns 200..600 back into 100..300, and offset 600
     * with w 800 gives (600+400)/2 - 400 = 100.
     */
    override fun onZoomOut() {

        // The margins are reset here when the view reports it cannot zoom out further.
        if (!waveformView!!.canZoomOut()) {
            markerMargin =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics)
                    .toInt()
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics
                ).toInt(),
                0, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics
                ).toInt()
            )
            waveformView!!.layoutParams = layoutParams
        }

        if (waveformView!!.canZoomOut()) {
            --waveformView!!.zoomLevel
            val ratio =
                waveformView!!.zoomLevelLengths[waveformView!!.zoomLevel + 1].toFloat() / waveformView!!.zoomLevelLengths[waveformView!!.zoomLevel]
            waveformView!!.selectionStart = (waveformView!!.selectionStart / ratio).toInt()
            waveformView!!.selectionEnd = (waveformView!!.selectionEnd / ratio).toInt()
            waveformView!!.drawOffset =
                ((waveformView!!.drawOffset + waveformView!!.measuredWidth / ratio).toInt() / ratio).toInt() - (waveformView!!.measuredWidth / ratio).toInt()
            if (waveformView!!.drawOffset < 0) waveformView!!.drawOffset = 0
            waveformView!!.invalidate()
        }

        startPos = waveformView!!.start
        endPos = waveformView!!.end
        totalFrames = waveformView!!.maxPos()
        scrollOffset = waveformView!!.offset
        targetOffset = scrollOffset
        updateDisplay()
    }

    override fun onMarkerFocusLost(marker: MarkerView)
            {
    }

    override fun onWaveformTouch() {}
    /**
     * Acts as a toggle: if already playing, it stops and returns. The end point depends on the
     * tapped pixel. Before startPos, play until startPos. After endPos, play to the end of the
     * audio. Otherwise play until endPos. Any exception, including the null check on soundFile,
     * leaves playback unstarted.
     */
    @Synchronized
    private fun startPlayback(offset: Int) {
        if (playing) {
            stopPlayback()
            return
        }
        if (mediaPlayer == null) {
            // Not initialized yet
            return
        }
        try {
            playStartFrame = waveformView!!.pixelsToMillisecs(offset)
            playEndFrame =
                if (offset < startPos) waveformView!!.pixelsToMillisecs(startPos)
                else if (offset > endPos) waveformView!!.pixelsToMillisecs(totalFrames) else waveformView!!.pixelsToMillisecs(endPos)
            seekOffset = 0
            // playback needs a loaded sound file
            soundFile!!
            // When the file ends before playEndFrame, playback is stopped through the same path as
            // a normal stop.
            mediaPlayer!!.setOnCompletionListener { mediaPlayer ->
                handlePlaybackComplete(
                    this@ActivityEditorAudio
                )
            }
            playing = true
            // seekOffset was just set to 0, so the player seeks to the start point every time.
            if (seekOffset == 0) {
                mediaPlayer!!.seekTo(playStartFrame)
            }
            // The player starts only if music-stream focus is granted; audioFocusListener then
            // handles a later loss.
            val resultFocus = audioManager!!
                .requestAudioFocus(
                    audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
                )
            if (resultFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mediaPlayer!!.start()
            }
            updateDisplay()
            updatePlayButton()
        } catch (e: Exception) {
        }
    }

    /**
     * toggle flips the button's state, so it stays in step with playing only if called exactly
     * once per state change.
     */
    private fun updatePlayButton() {
        runOnUiThread {
            val playPauseView = findViewById<PlayPauseView>(R.id.Play_Pause_View)
            playPauseView.toggle()
        }
    }

    /**
     * what 0 makes the start marker opaque and marks it visible, 1 does the same for the end
     * marker, and any other value throws. updateDisplay posts it with no delay.
     */
    private class MarkerFadeRunnable constructor(
        private val what: Int,
        private val audio: ActivityEditorAudio
    ) : Runnable {
        override fun run() {
            when (what) {
                0 -> {
                    audio.startMarkerVisible = true
                    audio.startMarker!!.setAlpha(1f)
                    audio.startMarker!!.alpha = 1f
                }
                1 -> {
                    audio.endMarkerVisible = true
                    audio.endMarker!!.alpha = 1f
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Playback is paused on leaving the screen and the button updated; the player itself is kept
     * for resume.
     */
    override fun onPause() {
        super.onPause()
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.pause()
                waveformView!!.setPlayback(-1)
                playing = false
                updatePlayButton()
            }
        }
    }

    /**
     * Builds a free file path in a subfolder of the public Ringtones directory. Only letters and
     * digits of the title are kept, so "My Song!" becomes "MySong". It tries MySong.mp3, then
     * MySong1.mp3 up to MySong99.mp3, and returns null when all 100 exist.
     */
    private fun buildRingtonePath(
        audio: ActivityEditorAudio,
        title: CharSequence,
        extension: String
    ): String? {
        val ringtoneDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES),
            "MYPLAYER Ringtone"
        )
        var subDirectory: String = ringtoneDir.path
        // The trailing slash lets the file name be appended as a child of the folder.
        if (!ringtoneDir.endsWith("/")) {
            subDirectory = "$subDirectory/"
        }
        val destinationDir = File(subDirectory)
        // mkdirs is called on every save; if the folder is still not a directory, the path without
        // the slash is used.
        destinationDir.mkdirs()
        if (!destinationDir.isDirectory) {
            // cant create folder
            subDirectory = ringtoneDir.path
        }


        // The loop runs 0..MAX_FILES inclusive, so 100 names are tried.
        val MAX_FILES = 99

        var subPath = ""

        for (i in title.indices) {
            if (Character.isLetterOrDigit(title[i]))
                subPath += title[i]
        }


        for (j in 0..MAX_FILES) {

            val outPath = StringBuilder(subDirectory).append(subPath)
            val num: String

            // The first attempt has no number, and later attempts append j before the extension.
            if (j > 0)
                outPath.append(j)
            outPath.append(extension)

            val file: File
            try {
                file = File(outPath.toString())
                // Existence is probed by opening the file read-only; any exception is treated as a
                // free name.
                val outStream = RandomAccessFile(file, "r")
                outStream.close()
            } catch (e: Exception) {
                // Good, the file didn't exist
                num = outPath.toString()
                return num
            }

        }

        return null
    }


    /**
     * Every 100 ms it rewrites a time field whose position changed, unless the user is focused on
     * that field, and then re-posts itself. onDestroy removes it.
     */
    private var timerRunnable = object : Runnable {
        override fun run() {
            if (startPos != lastStartPos)
                if (!startTimeText!!.hasFocus()) {
                    startTimeText!!.text = formatSeconds(formatPosition(startPos))
                    lastStartPos = startPos
                }
            if (endPos != lastEndPos)
                if (!endTimeText!!.hasFocus()) {
                    endTimeText!!.text = formatSeconds(formatPosition(endPos))
                    lastEndPos = endPos
                }
            handler?.postDelayed(this, 100)

        }
    }

    override fun onWaveformDoubletap() {}

    /**
     * Sends back presses to the dispatcher so registered callbacks and the default finish apply.
     */
    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }


    /**
     * Order matters here. The handler and timer are set up before loading, and loadAudioFile
     * starts its threads before waveformView and the markers are looked up further down. Those
     * views are only touched later, from the load callbacks and the dialog dismissal.
     */
    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)


        setContentView(R.layout.activity_editor)

        // Lets content draw behind the status bar while keeping layout stable.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        val mAdViewContainer = findViewById<FrameLayout>(R.id.ad_view_container)
        loadBannerAd(mAdViewContainer)

        // The audio manager is needed before any playback to request focus.
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        findViewById<View>(R.id.btnBack).setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        val zoomIn = findViewById<ImageView>(R.id.zoom_in)
        zoomIn.setOnClickListener(this)
        val zoomOut = findViewById<ImageView>(R.id.zoom_out)
        zoomOut.setOnClickListener(this)

        val setRingTone = findViewById<Button>(R.id.btnSetRingTone)
        setRingTone.setOnClickListener(this)

        // The ringtone button also gets the shared touch listener from ViewUtil.
        val frameLayout = findViewById<Button>(R.id.btnSetRingTone)
        ViewUtil.SetOntouchListener(frameLayout)


        // The play button is hidden at first and shown 400 ms later.
        val playView = findViewById<PlayPauseView>(R.id.Play_Pause_View)
        playView.visibility = View.INVISIBLE
        playView.playing = !playing
        playView.setOnClickListener(this)
        findViewById<View>(R.id.Play_Pause_View).postDelayed(Runnable {
            runOnUiThread {
                val playPauseView = findViewById<PlayPauseView>(R.id.Play_Pause_View)
                playPauseView.visibility = View.VISIBLE
            }
        }, 400)

        markerMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics
        ).toInt()

        // Clears state so this instance always starts a fresh load.
        mediaPlayer = null
        playing = false
        soundFile = null
        markerDragging = false

        // Created on the main thread, so every post and postDelayed below runs on the UI thread.
        handler = Handler()

        handler!!.postDelayed(timerRunnable, 100)
        val extras: Bundle? = intent.extras

        // Extras "path", "title" and "artist". When a path is given, "title" must also be present.
        audioPath = extras?.getString("path", null)
        val directFilePath = extras?.getString("title", null)
        val name = extras?.getString("artist", "")
        val artist = findViewById<TextView>(R.id.tvArtist)
        artist.text = name

        if (audioPath == null) {
            showToastText(getString(R.string.cant_cut_this_song))
        } else {

            var filename: String = directFilePath!!
            // replace removes every ".mp3" in the title, not only the suffix.
            if (directFilePath.endsWith(".mp3"))
                filename = directFilePath.replace(".mp3", "")

            val titleName = findViewById<TextView>(R.id.Editor_song_title)
            titleName.text = filename

            // soundFile was cleared above, so this path always loads from audioPath.
            if (soundFile == null) {
                loadAudioFile()
            } else {
                handler?.post { applySoundFile(this@ActivityEditorAudio) }
            }
        }
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        density = metrics.density


        // 13dp in pixels; at density 2 this is 26.
        markerInset = (13 * density).toInt()
        endMarkerInset = markerInset

        startTimeText = findViewById<TextView>(R.id.tvStartTime)
        endTimeText = findViewById<TextView>(R.id.tvEndTime)
        findViewById<View>(R.id.mark_start).setOnClickListener(this)
        findViewById<View>(R.id.mark_end).setOnClickListener(this)

        updatePlayButton()

        waveformView = findViewById<View>(R.id.waveform) as WaveformView
        waveformView!!.setListener(this)

        totalFrames = 0
        // -1 makes the first timer tick after loading write both time fields.
        lastStartPos = -1
        lastEndPos = -1

        // Only used when a sound file is already present and not yet given to the view.
        if (soundFile != null && waveformView!!.soundFile == null) {
            waveformView!!.setSoundFile(soundFile)
            waveformView!!.density = density
            waveformView!!.textPaint.textSize = (12 * density).toInt().toFloat()
            waveformView!!.invalidate()
            totalFrames = waveformView!!.maxPos()
        }

        startMarker = findViewById<View>(R.id.startmarker) as MarkerView
        startMarker!!.setListener(this)

        // Markers start opaque and focusable so they can receive focus and key callbacks.
        startMarker!!.alpha = 1f
        startMarker!!.isFocusable = true
        startMarker!!.isFocusableInTouchMode = true
        startMarkerVisible = true

        endMarker = findViewById<View>(R.id.endmarker) as MarkerView
        endMarker!!.setListener(this)
        endMarker!!.alpha = 1f
        endMarker!!.isFocusable = true
        endMarker!!.isFocusableInTouchMode = true
        endMarkerVisible = true

        // The first draw runs with the selection still at -1 and totalFrames 0 until
        // applySoundFile runs.
        updateDisplay()



    }

    /**
     * After service unbinding, the YouTube bottom player is shown and reattached only while that
     * service is running, and hidden otherwise.
     */
    override fun onServicesUnbound() {
        attachBottomPlayerYoutube()
        if (youtubeService?.isRunning == true) {
            bottomPlayerViewYoutube?.visibility = View.VISIBLE
            bottomPlayerViewYoutube?.let { youtubeService?.setBottomPlayerView(it) }
            bottomPlayerViewYoutube?.frameVideo?.let { attachYoutubeView(it) }
        } else {
            bottomPlayerViewYoutube?.visibility = View.GONE
        }
    }

    /**
     * Releases audio focus and the player, and removes the timer. The handler still exists, so
     * other pending posts are not cleared here.
     */
    override fun onDestroy() {
        super.onDestroy()
        audioManager?.abandonAudioFocus(audioFocusListener)
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
            }
            mediaPlayer!!.release()
            mediaPlayer = null
        }

        progressDialog = null
        finish()


        soundFile = null
        waveformView = null

        handler?.removeCallbacks(timerRunnable)
    }


    /**
     * After the media scan it sets the scanned URI as the default ringtone and shows the success
     * toast with the title.
     */
    private class ScanCompletedListener constructor(
        private val audio: ActivityEditorAudio,
        private val title: CharSequence
    ) :
        MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {
            RingtoneManager.setActualDefaultRingtoneUri(
                audio, RingtoneManager.TYPE_RINGTONE, uri
            )
            audio.showToastText(
                audio.getString(R.string.set_ringtone_success) + "\n" +
                        audio.getString(R.string.songs) + ": " + title
            )
        }
    }

    /**
     * A Runnable that does nothing; posted when no free .wav name is found.
     */
    private object NO_OP : Runnable {
        override fun run() {
            // do nothing
        }
    }

    /**
     * Runs off the UI thread. It writes the selected frames as .mp3; if that throws, it deletes
     * the partial file and retries as .wav through CheapAAC. A ClassCastException from that cast
     * is caught like any other failure. The registration steps then run on the handler.
     */
    private inner class SaveRingToneThread(
        private val audio: ActivityEditorAudio,
        private val startFrame: Int,
        private val numFrames: Int,
        private val quality: Int,
        private val durationSec: Int,
        private val endSeconds: Double
    ) : Thread() {
        override fun run() {
            val name = audio.findViewById<TextView>(R.id.Editor_song_title)
            var outPath =
                buildRingtonePath(audio, name.text.toString(), ".mp3")
            // With no free name the thread just ends.
            if (outPath == null) {
                return
            }
            audio.ringtoneFile = File(outPath)
            var audioError = false
            try {
                // Writes numFrames frames starting at startFrame; quality is the frame count
                // onClick computed for five seconds.
                soundFile!!.writeFile(
                    audio.ringtoneFile, startFrame, numFrames, false, false, quality
                )
            } catch (e: Exception) {
                // No longer need to write this file
                if (audio.ringtoneFile!!.exists()) audio.ringtoneFile!!.delete()
                val writer = StringWriter()
                e.printStackTrace(PrintWriter(writer))
                audioError = true
            }
            // Fallback path: a new name with the .wav extension, and a second write attempt whose
            // failure closes the dialog and ends the thread.
            if (audioError) {
                val name = audio.findViewById<TextView>(R.id.Editor_song_title)
                outPath = buildRingtonePath(audio, name.text.toString(), ".wav")
                if (outPath == null) {
                    audio.handler?.post(NO_OP)
                    return
                }
                audio.ringtoneFile = File(outPath)
                try {
                    (soundFile as CheapAAC).writeFile(
                        audio.ringtoneFile, startFrame, numFrames, false, false, quality
                    )
                } catch (e: Exception) {
                    audio.progressDialog?.dismiss()
                    // No longer need to write this file
                    if (audio.ringtoneFile!!.exists()) audio.ringtoneFile!!.delete()
                    return
                }
            }

            // Set the newly created file/content as the ringtone
            val finalOutPath: String? = outPath
            // Registration and dialogs run on the main thread because they touch views and show
            // UI.
            audio.handler?.post {
                val nameEditor = audio.findViewById<TextView>(R.id.Editor_song_title)
                val title = nameEditor.text.toString()
                val outPath = finalOutPath
                val file = File(outPath!!)
                var fileSize: Long
                fileSize = file.length()
                // Files of 512 bytes or less are deleted and reported as too small; nothing is
                // registered.
                if (fileSize <= 512) {
                    file.delete()
                    AlertDialog.Builder(audio)
                        .setTitle(audio.getString(R.string.error))
                        .setMessage(audio.getString(R.string.file_small))
                        .setPositiveButton(audio.getString(R.string.accept), null)
                        .setCancelable(false)
                        .show()
                    return@post
                }
                var mimeType: String? = null
                // The MIME type follows the extension: .wav gives audio/wav, and .mp3 falls
                // through to audio/mpeg.
                if (outPath.endsWith(".m4a")) {
                    mimeType = "audio/mp4a-latm"
                } else if (outPath.endsWith(".wav")) {
                    mimeType = "audio/wav"
                } else {
                    mimeType = "audio/mpeg"
                }
                var values = ContentValues()
                values.put(MediaStore.MediaColumns.DATA, outPath)
                values.put(MediaStore.MediaColumns.TITLE, title)
                values.put(MediaStore.MediaColumns.SIZE, fileSize)
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                values.put(MediaStore.Audio.Media.ARTIST, "Sample Studio")
                // Stored in milliseconds, for example a rounded 30 s becomes 30000.
                values.put(MediaStore.Audio.Media.DURATION, durationSec * 1000)
                Log.e("Duration", durationSec.toString())
                values.put(MediaStore.Audio.Media.IS_RINGTONE, 1)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, 0)
                try {
                    // The row is inserted under the content URI for the path's volume, marked as a
                    // ringtone and not as a notification.
                    val uri = MediaStore.Audio.Media.getContentUriForPath(outPath)
                    val newUri = audio.contentResolver.insert(
                        uri!!,
                        values
                    )
                    // Below Android 11 the inserted row is set as the default ringtone directly.
                    // On 11 and later the file's bytes are copied into the new row's stream and
                    // the file is scanned; ScanCompletedListener then sets the ringtone from the
                    // scan's URI.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        RingtoneManager.setActualDefaultRingtoneUri(
                            audio, RingtoneManager.TYPE_RINGTONE, newUri
                        )
                    } else {
                        try {
                            audio.contentResolver.openOutputStream(newUri!!).use { fos ->
                                try {
                                    // The whole file is read into memory at once, with its length
                                    // cast to Int.
                                    val fileData = ByteArray(file.length().toInt())
                                    val fis =
                                        FileInputStream(file)
                                    val bis = BufferedInputStream(fis)
                                    bis.read(fileData, 0, fileData.size)
                                    bis.close()
                                    fos!!.write(fileData)
                                    fos.close()
                                    fos.flush()
                                } catch (e: IOException) {
                                    throw e
                                }
                            }
                        } catch (e: Exception) {
                            throw e
                        }
                        try {
                            MediaScannerConnection.scanFile(
                                audio, arrayOf(file.path), null,
                                ScanCompletedListener(audio, title)
                            )
                        } catch (ignored: Exception) {
                        }
                    }
                } catch (e: java.lang.Exception) {
                    audio.showToastText(audio.getString(R.string.error))
                    return@post
                }
                audio.showToastText(
                    audio.getString(R.string.set_ringtone_success) + "\n" +
                            audio.getString(R.string.songs) + ": " + title
                )
                // Subscribers are told a ringtone was created; the activity then closes.
                EventBus.getDefault().post(RingtoneCreate(true))
                audio.finish()
            }
            // Runs right after posting, so the dialog closes before the posted registration block
            // has run.
            progressDialog?.dismiss()
        }

    }


    /**
     * Animates both markers from their current times to the given start and end seconds. Each
     * frame converts the animated seconds back to pixels and writes unpadded m:s text, for example
     * 75.4 s gives "1:15".
     */
    @SuppressLint("SetTextI18n")
    override fun onAnimateMarkers(startStartPos: Double, startEndPos: Double) {

        // Skipped only when both positions are still -1, before any sound file has been applied.
        if (endPos != -1 || startPos != -1) {


            var propertyValuesHolder = PropertyValuesHolder.ofFloat(
                "phase", waveformView!!.pixelsToSeconds(endPos).toString().toFloat(),
                startEndPos.toString().toFloat()
            )


            var propertyValuesHolder2 = PropertyValuesHolder.ofFloat(
                "phase2", waveformView!!.pixelsToSeconds(startPos).toString().toFloat(),
                startStartPos.toString().toFloat()
            )


            // Double values are round-tripped through strings into Float, so precision drops to
            // float.
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                propertyValuesHolder, propertyValuesHolder2
            )

            animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                    var phase =
                        valueAnimator.getAnimatedValue(propertyValuesHolder.propertyName).toString()
                            .toFloat()
                    endPos = waveformView!!.secondsToPixels(phase.toDouble())
                    var phase2 =
                        valueAnimator.getAnimatedValue(propertyValuesHolder2.propertyName).toString()
                            .toFloat()
                    startPos = waveformView!!.secondsToPixels(phase2.toDouble())

                    startTimeText!!.text =
                        "" + (phase2 % 3600 / 60).toInt() + ":" + (phase2 % 60).toInt()
                    endTimeText!!.text =
                        "" + (phase % 3600 / 60).toInt() + ":" + (phase % 60).toInt()

                    updateDisplay()
                }
            })
            // After start, the final positions and texts are set at once; later animation frames
            // then overwrite them until the animation ends.
            animator.start()

            startTimeText!!.text =
                "" + (startStartPos % 3600 / 60).toInt() + ":" + (startStartPos % 60).toInt()
            endTimeText!!.text =
                "" + (startEndPos % 3600 / 60).toInt() + ":" + (startEndPos % 60).toInt()
            endPos = waveformView!!.secondsToPixels(startEndPos)
            startPos = waveformView!!.secondsToPixels(startStartPos)

            updateDisplay()
        }
    }

    override fun onStopped() {

    }

    /**
     * Buttons are matched by identity with freshly looked-up views; the ringtone button is matched
     * by id. Anything else returns.
     */
    override fun onClick(view: View) {

        when {
            view === findViewById<View>(R.id.zoom_in) -> {
                onZoomIn()
            }
            view === findViewById<View>(R.id.zoom_out) -> {
                onZoomOut()

            }
            view === findViewById<View>(R.id.Play_Pause_View) -> {
                // Plays from the selection start to endPos, or stops if already playing.
                startPlayback(startPos)
            }
            view === findViewById<View>(R.id.mark_start) -> {
                // Sets the start marker to the current playback point; ignored when not playing.
                if (playing) {
                    startPos = waveformView!!.millisecsToPixels(mediaPlayer!!.currentPosition + seekOffset)
                    updateDisplay()
                }
            }
            view === findViewById<View>(R.id.mark_end) -> {
                if (playing) {
                    // Sets the end marker to the current playback point, then stops playback.
                    endPos = waveformView!!.millisecsToPixels(mediaPlayer!!.currentPosition + seekOffset)
                    updateDisplay()
                    stopPlayback()
                }
            }
            view.id == R.id.btnSetRingTone -> {
                // Pixel positions become milliseconds, then frames; numFrames is the frame
                // difference. durationSec rounds the span, so 10.0 s to 39.6 s gives
                // (29.6+0.5).toInt() = 30.
                val watchTimeStart: Double = waveformView!!.pixelsToSeconds(startPos)
                val  watchTimeEnd : Double= waveformView!!.pixelsToSeconds(endPos)
                val startMs: Int = waveformView!!.pixelsToMillisecs(startPos)
                val endMs: Int = waveformView!!.pixelsToMillisecs(endPos)
                val startFrame: Int = waveformView!!.secondsToFrames(startMs * 0.001)
                val numFrames: Int = waveformView!!.secondsToFrames(endMs * 0.001) - startFrame
                val outputQuali: Int = waveformView!!.secondsToFrames(5.0)
                val durationSec: Int = (watchTimeEnd - watchTimeStart + 0.5).toInt()
                // A non-cancelable spinner that stays until SaveRingToneThread dismisses it.
                progressDialog = ProgressDialog(this)
                progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                progressDialog?.setTitle(getString(R.string.dialog_saving))
                progressDialog?.isIndeterminate = true
                progressDialog?.setCancelable(false)

                progressDialog?.show()
                saveThread = SaveRingToneThread(
                    this,
                    startFrame,
                    numFrames,
                    outputQuali,
                    durationSec,
                    watchTimeEnd
                )
                saveThread!!.start()
            }
            else -> {
                return
            }
        }
    }

    /**
     * Takes the activity as a parameter and is called with this. It gives the parsed file to the
     * view, selects the whole length (0..maxPos), zeroes scroll and fling, and redraws. Dismissing
     * the load dialog afterwards makes the markers visible.
     */
    fun applySoundFile(audio:ActivityEditorAudio) {
        if (audio.waveformView != null) {
            audio.waveformView!!.setSoundFile(audio.soundFile)
        }
        if (audio.waveformView != null) {
            audio.waveformView!!.density = audio.density
            audio.waveformView!!.textPaint.textSize = (12 * audio.density).toInt().toFloat()
            audio.waveformView!!.invalidate()
        }
        var len = audio.waveformView!!.maxPos()
        audio.totalFrames = len
        // -1 makes the timer rewrite both time fields for the new selection.
        audio.lastStartPos = -1
        audio.lastEndPos = -1
        audio.scrolling = false
        audio.scrollOffset = 0
        audio.targetOffset = 0
        audio.flingVelocity = 0
        audio.startPos = 0
        len = audio.totalFrames
        audio.endPos = len
        audio.updateDisplay()

        audio.progressDialog?.dismiss()
    }

    /**
     * Completion handling is the same as a manual stop.
     */
    private fun handlePlaybackComplete(audio: ActivityEditorAudio) {
        audio.stopPlayback()
    }


    /**
     * Only RESULT_OK is handled. It queries the returned URI; the loop keeps the last row's title.
     * It then resolves a file path: a URI path outside /storage/ is looked up through the DATA
     * column with a synchronous CursorLoader. Any failure is printed and nothing loads.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == RESULT_OK) {

            var directFilePath: String
            var albumArtPath: String
            val data = intent?.data

            val projection = arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST
            )
            val cursor: Cursor = managedQuery(
                data,
                projection, null, null, null
            )
            cursor.moveToFirst()
            do {
                directFilePath =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE))
                val albumId =
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID))

                val sArtworkUri: Uri =
                    Uri.parse("content://media/external/audio/albumart")

                val albumArtUri: Uri = ContentUris.withAppendedId(sArtworkUri, albumId)
                albumArtPath = albumArtUri.toString()
            } while (cursor.moveToNext())
            try {
                assert(data != null)
                var path0: String? = data!!.path!!
                if (!path0!!.startsWith("/storage/")) {
                    val proj = arrayOf<String>(MediaStore.Audio.Media.DATA)
                    val loaderCursor =
                        CursorLoader(
                            this.applicationContext,
                            intent!!.data!!, proj, null, null, null
                        )
                            .loadInBackground()!!
                    // If the lookup returns no rows, path0 stays null and the !! below throws into
                    // the catch.
                    path0 = null
                    val column_index = loaderCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                    if (loaderCursor.count > 0) {
                        loaderCursor.moveToFirst()
                        path0 = loaderCursor.getString(column_index)
                    }
                    loaderCursor.close()

                }
                assert(path0 != null)

                val outFile = File(path0!!)
                // The media title is used as the display name; a title ending in .mp3 is replaced
                // by the file name without ".mp3".
                var filename = directFilePath
                if (directFilePath.endsWith(".mp3"))
                    filename = outFile.name.replace(".mp3", "")

                val titleName = findViewById<TextView>(R.id.Editor_song_title)
                titleName.text = filename
                audioPath = outFile.absolutePath

                // The new audioPath is loaded only when no sound file is set; otherwise the
                // current soundFile is applied again.
                if (soundFile == null) {
                    loadAudioFile()
                } else {
                    handler?.post { applySoundFile(this@ActivityEditorAudio) }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }


        }


    }


}
