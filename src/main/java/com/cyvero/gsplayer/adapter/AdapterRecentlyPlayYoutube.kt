/*
 * Lists recently played YouTube items and shows one placeholder row when there are none. setItems
 * fills items and adds a sentinel with id -1 if the input is empty. getItemViewType maps that
 * sentinel to type 99, and onCreateViewHolder inflates the empty layout for any type other than 1.
 * onBindViewHolder gives the placeholder height 0 and fills video rows with thumbnail, title,
 * artist and a tap callback. The click listener is a required constructor argument.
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
import com.cyvero.gsplayer.adapter.vholder.EmptyHolder
import com.cyvero.gsplayer.model.YoutubeItem

class AdapterRecentlyPlayYoutube(
    private val context: Context?,
    private val onClick: OnClickListenerRecentlyPlayYoutubeItem
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: ArrayList<YoutubeItem> = ArrayList()
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // 99 marks the placeholder row shown for an empty list, 1 a video row
        val vt = if (item.id == -1) 99 else 1
        return  vt
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder row is given height 0 through setHeight, so the empty list takes up no
        // visible space.
        if(holder is EmptyHolder){
            holder.setHeight(0)
        }
        if (holder is RecentlyPlayYoutubeViewHolder) {
            val item = items[position]
            // Loading happens only when the holder has a context. DiskCacheStrategy.ALL lets Glide
            // keep both the source and the transformed image in its disk cache.
            holder.context?.let {
                Glide.with(it)
                    .load(item.thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.thumb)
            }

            holder.title.text = item.title
            holder.artist.text = item.artist

            // The position is captured at bind time and passed with the item to the listener.
            holder.itemView.setOnClickListener {
                onClick.onItemClick(item, position)
            }

        }
    }

    /**
     * The caller's elements are copied in, so later changes to that list show up only after
     * another setItems call.
     */
    fun setItems(items: ArrayList<YoutubeItem>){
        this.items.clear()
        // The placeholder has id = -1, which getItemViewType maps to 99. Its text fields are empty,
        // so an empty input gives exactly one row.
        if(items.size == 0){
            val item = YoutubeItem(-1, "", "", "", 0L, "", "")
            this.items.add(item)
        }
        else{
            this.items.addAll(items)
        }
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than 1, including 99 for the placeholder, gets the empty layout and an
        // EmptyHolder.
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_youtube_recently_play, parent, false)
                RecentlyPlayYoutubeViewHolder(context, view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_empty, parent, false)
                EmptyHolder(context, view)
            }
        }
    }

    /**
     * The views are looked up once when the holder is created. context is kept so onBindViewHolder
     * can start Glide loads.
     */
    class RecentlyPlayYoutubeViewHolder(val context: Context?, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb: ImageView = itemView.findViewById(R.id.imgThumb)
        val artist: TextView = itemView.findViewById(R.id.tvArtist)
        val title: TextView = itemView.findViewById(R.id.tvTitle)
    }

    /**
     * Receives the tapped item and the position it had when bound. The placeholder row never calls
     * it.
     */
    interface OnClickListenerRecentlyPlayYoutubeItem{
        fun onItemClick(item: YoutubeItem, position: Int)
    }
}
