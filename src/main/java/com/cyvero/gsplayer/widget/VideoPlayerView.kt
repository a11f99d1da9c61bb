/*
 * Wraps the inflated player_view_video layout, exposing its PlayerView and passing taps on its
 * controls to a VideoLocalClickControlListener. The init block inflates the layout, reads one
 * styled attribute that can hide the next and play/pause buttons, then wires the click handlers.
 * setThumbVisible and setPlayPauseIcon later update views in that same layout.
 */
package com.cyvero.gsplayer.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.exoplayer2.ui.PlayerView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.callback.VideoLocalClickControlListener

class VideoPlayerView (context: Context, attrs: AttributeSet) : RelativeLayout (context, attrs) {
    lateinit var playerView: PlayerView
    /**
     * Must be assigned before any control is tapped, because every click handler reads it and an
     * unset lateinit throws.
     */
    lateinit var listener: VideoLocalClickControlListener

    var activity: Activity? = null
    init {
        inflate(context, R.layout.player_view_video, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayerViewSmallDetail, 0, 0)
        // When showSmallDetailPlayerControl is true, the next and play/pause buttons are set to
        // GONE. The default, false, keeps them visible.
        if (typedArray.getBoolean(
                R.styleable.PlayerViewSmallDetail_showSmallDetailPlayerControl,
                false
            )
        ) {
            findViewById<ImageButton>(R.id.btn_next).visibility = View.GONE
            findViewById<ImageView>(R.id.btn_play_pause).visibility = View.GONE
        } else{
            findViewById<ImageButton>(R.id.btn_next).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btn_play_pause).visibility = View.VISIBLE
        }
        typedArray.recycle()

       playerView = findViewById<PlayerView>(R.id.playerView)
        // The handlers map as follows: btn_next calls onPlayClicked3, btnPrive calls
        // onPreviousClicked3, btn_play_pause calls onNextClicked3, and a tap on the root layout
        // calls onPauseClicked3.
        findViewById<ImageButton>(R.id.btn_next).setOnClickListener {
            listener.onPlayClicked3()
        }
        findViewById<ImageView>(R.id.btnPrive).setOnClickListener {
            listener.onPreviousClicked3()
        }
        findViewById<ImageView>(R.id.btn_play_pause).setOnClickListener {
            listener.onNextClicked3()
        }
        findViewById<ConstraintLayout>(R.id.root).setOnClickListener {
            listener.onPauseClicked3()
        }
    }

    fun setThumbVisible(visible: Boolean) {
        if (visible) {
            findViewById<ImageView>(R.id.defaultThumb).visibility = View.VISIBLE
        } else findViewById<ImageView>(R.id.defaultThumb).visibility = View.GONE
    }

    /**
     * Shows the pause drawable while playing and the play drawable otherwise.
     */
    fun setPlayPauseIcon(isPlaying: Boolean) {
        if (isPlaying) {
            findViewById<ImageView>(R.id.btn_play_pause).setImageResource(R.drawable.ic_pause_big)
        } else findViewById<ImageView>(R.id.btn_play_pause).setImageResource(R.drawable.ic_play_big)
    }
}
