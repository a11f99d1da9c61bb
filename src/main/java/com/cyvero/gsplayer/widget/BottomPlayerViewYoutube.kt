/*
 * Bottom player bar for video playback that inflates its layout, hides the next and play/pause
 * buttons when the first PlayerViewSmallDetail attribute is true, and forwards each button or
 * background click to a YoutubeClickControlListener callback. Callers must set listener before any
 * click arrives, then push state in through setPlayerState and setFavorite.
 */
package com.cyvero.gsplayer.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.callback.YoutubeClickControlListener
import kotlinx.android.synthetic.main.player_view_youtube.view.*

class BottomPlayerViewYoutube(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    // Must be assigned before the first click, or the click handlers throw
    // UninitializedPropertyAccessException.
    lateinit var listener: YoutubeClickControlListener
    var activity: Activity? = null

    init {
        inflate(context, R.layout.player_view_youtube, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayerViewSmallDetail, 0, 0)
        // Index 0 is the first attribute of PlayerViewSmallDetail; it defaults to false, so both
        // buttons stay visible unless the layout sets it.
        if (typedArray.getBoolean(0, false)) {
            btn_next.visibility = GONE
            btn_play_pause.visibility = View.GONE
        } else {
            btn_next.visibility = VISIBLE
            btn_play_pause.visibility = View.VISIBLE
        }
        typedArray.recycle()
        btn_next.setOnClickListener {
            listener.onPlayClicked()
        }
        btn_play_pause.setOnClickListener {
            listener.onPreviousClicked()
        }
        root.setOnClickListener {
            listener.onPauseClicked()
        }
        btnFavoriteYoutube.setOnClickListener {
            listener.onNextClicked()
        }
    }

    fun setPlayerState(playing: Boolean) {
        if (playing) {
            btn_play_pause.setImageResource(R.drawable.ic_pause_small)
        } else {
            btn_play_pause.setImageResource(R.drawable.ic_play_small)
        }
    }

    fun setFavorite(favorite: Boolean) {
        if (favorite) {
            btnFavoriteYoutube.setImageResource(R.drawable.ic_favorite_video_on)
        } else {
            btnFavoriteYoutube.setImageResource(R.drawable.ic_favorite_video)
        }
    }

    // Gives callers the container inside the inflated layout that holds the video player view.
    val frameVideo: RelativeLayout
        get() = frameYoutubePlayerView
}
