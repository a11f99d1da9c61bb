/*
 * Lists videos on the now-playing screen and marks one row as playing. selectedPosition holds that
 * row. A tap notifies the listener, moves selectedPosition to the tapped row and redraws every
 * row, so the marker and title color follow it. listVideo is a fixed list instance that callers
 * fill directly.
 */
package com.cyvero.gsplayer.adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.model.VideoItem
import com.cyvero.gsplayer.utils.AppUtils

import java.io.File

class AdapterNowPlayingVideo(val context: Context?, val listener: OnVideoItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnVideoItemClickListener {
        fun onVideoClick(video: VideoItem, position: Int)
    }

    class VideoViewHolder(context: Context?, view: View) : RecyclerView.ViewHolder(view) {
        val context: Context? = context
        val thumb: ImageView = itemView.findViewById(R.id.imgThumb)
        val duration: TextView = itemView.findViewById(R.id.tvDuration)
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val nowPlaying: FrameLayout = itemView.findViewById(R.id.viewNowPlayVideo)
    }

    val listVideo = ArrayList<VideoItem>()
    /**
     * Starts at 0, so the first row shows as playing until some row is tapped.
     */
    var selectedPosition: Int = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vHolder = holder as VideoViewHolder
        val video = listVideo[position]
        vHolder.context?.let {
            // The thumbnail comes from the video file on disk, loaded by Glide from its path and
            // cached on disk.
            Glide.with(it).load(Uri.fromFile(File(video.path))).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(vHolder.thumb)
        }

        vHolder.title.text = video.title
        vHolder.duration.text = AppUtils.formatDuration(video.duration)

        // The listener runs before selectedPosition changes, and the full redraw is what clears
        // the marker from the previously selected row.
        vHolder.itemView.setOnClickListener {
            listener.onVideoClick(video, position)
            selectedPosition = position
            notifyDataSetChanged()
        }

        // Each bind sets the color and marker in both branches, so a recycled view never keeps the
        // state of its previous row; with a null context the marker still shows but the title
        // color is left unchanged.
        if (selectedPosition == position) {
            context?.resources?.getColor(
                R.color.blue
            )?.let { vHolder.title.setTextColor(it) }
            vHolder.nowPlaying.visibility = View.VISIBLE
        } else {
            vHolder.title.setTextColor(Color.WHITE)
            vHolder.nowPlaying.visibility = View.GONE
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val model =
            LayoutInflater.from(context).inflate(R.layout.item_video_now_playing, parent, false)
        return VideoViewHolder(context, model)
    }

    override fun getItemCount(): Int {
        return listVideo.size
    }
}
