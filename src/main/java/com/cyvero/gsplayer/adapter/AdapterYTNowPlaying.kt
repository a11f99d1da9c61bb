/*
 * Lists videos for the now-playing screen, one row per entry in items. Each row shows the
 * thumbnail, the title and the duration. Taps are reported to the listener with both the item and
 * its bound position. items is filled from outside, and the adapter sends no change notifications
 * of its own.
 */
package com.cyvero.gsplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.model.YoutubeItem
import com.cyvero.gsplayer.utils.AppUtils

class AdapterYTNowPlaying(
    private val context: Context?,
    private val listener: OnYoutubeItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callers must notify the adapter after editing this list, because getItemCount and
     * onBindViewHolder read it directly.
     */
    val items = ArrayList<YoutubeItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_youtube_now_playing, parent, false)
        return YoutubeViewHolder(context, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val youtubeViewHolder = holder as YoutubeViewHolder
        val item = items[position]

        // Skipped when the holder has no context.
        youtubeViewHolder.context?.let {
            Glide.with(it).load(item.thumbnail).diskCacheStrategy(DiskCacheStrategy.ALL).into(youtubeViewHolder.thumbnail)
        }
        youtubeViewHolder.titleText.text = item.title
        // The duration goes into the view named for the artist; a null duration sets the text to
        // null, so nothing shows there.
        youtubeViewHolder.artistText.text = item.duration?.toLong()?.let { AppUtils.formatDuration(it) }

        youtubeViewHolder.itemView.setOnClickListener {
            // position is the value captured when this row was last bound.
            listener.onItemClick(item, position)
        }
    }

    override fun getItemCount(): Int = items.size

    interface OnYoutubeItemClickListener {
        fun onItemClick(item: YoutubeItem, position: Int)
    }

    class YoutubeViewHolder(
        val context: Context?,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up once, when the holder is built, and reused across binds.
         */
        val thumbnail: ImageView = itemView.findViewById(R.id.imgThumb)
        val titleText: TextView = itemView.findViewById(R.id.tvTitle)
        val artistText: TextView = itemView.findViewById(R.id.tvArtist)
    }
}
