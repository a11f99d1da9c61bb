/*
 * Compact music player bar that inflates its layout and forwards clicks on the next, play/pause,
 * previous and background views to a MusicClickControlListener. The first PlayerViewSmallDetail
 * attribute hides only the next and play/pause buttons. Callers set listener before any click, set
 * activity so album art can load, and call bindSong and setPlayerState to update the display.
 */
package com.cyvero.gsplayer.widget

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.callback.MusicClickControlListener
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.utils.AppConstants
import kotlinx.android.synthetic.main.player_view_music.view.*

class MusicPlayerView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    lateinit var listener: MusicClickControlListener
    var activity: Activity? = null

    init {
        inflate(context, R.layout.player_view_music, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayerViewSmallDetail, 0, 0)
        // The previous button is not affected by this attribute and keeps its layout visibility.
        if (typedArray.getBoolean(0, false)) {
            btn_next.visibility = GONE
            btn_play_pause.visibility = View.GONE
        } else {
            btn_next.visibility = VISIBLE
            btn_play_pause.visibility = View.VISIBLE
        }
        typedArray.recycle()
        btn_next.setOnClickListener {
            listener.onPlayClicked2()
        }
        btn_play_pause.setOnClickListener {
            listener.onPauseClicked2()
        }

        btn_previous.setOnClickListener {
            listener.onPreviousClicked2()
        }
        root.setOnClickListener {
            listener.onNextClicked2()
        }
    }

    fun setPlayerState(playing: Boolean) {
        if (playing) {
            btn_play_pause.setImageResource(R.drawable.ic_pause_video)
        } else {
            btn_play_pause.setImageResource(R.drawable.ic_play_video)
        }
    }

    fun bindSong(song: Song?) {
        if (song != null) {
            tv_title.text = song.title
            tvArtist.text = song.artist
            // Selecting the TextView is what allows a marquee-ellipsized title to scroll.
            tv_title.isSelected = true

            // Loads art only for a live activity, because Glide rejects a destroyed one. When
            // activity is null, the old thumbnail stays in place.
            if (activity != null && !activity!!.isFinishing && activity != null && !activity!!.isDestroyed) {
                Glide.with(activity!!).load(
                    ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"),
                        song.albumId
                    )
                ).placeholder(
                    AppConstants.randomThumbnail
                ).into(imgThumb)
            }
        } else {
            // With no song, both lines show the app name and the button shows the play icon, but
            // the thumbnail is left as it was.
            tv_title.text = context.getString(R.string.app_name)
            tvArtist.text = context.getString(R.string.app_name)
            tv_title.isSelected = true
            setPlayerState(false)
        }
    }
}
