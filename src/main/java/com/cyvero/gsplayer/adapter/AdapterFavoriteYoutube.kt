/*
 * Shows favorite YouTube items in a RecyclerView with two row kinds: a normal item row and an
 * empty-placeholder row. The view type chosen per item decides in onCreateViewHolder which layout
 * and holder are built. onBindViewHolder fills either kind accordingly. Only normal rows get a
 * thumbnail, title, artist and a tap handler that passes the item and position to the listener.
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

class AdapterFavoriteYoutube constructor(
    val context: Context?,
    private val listener: OnClickListenerYoutubeFavoriteItem
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<YoutubeItem>()

    /**
     * This returns 99 when the item's id converts to -1, and 1 otherwise, including a null id.
     * onCreateViewHolder builds the favorite layout for 1 and the empty layout for any other type.
     */
    override fun getItemViewType(position: Int): Int {
        // A type of -1 marks an empty placeholder item
        return if (items[position].id?.toInt() == -1) 99 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyHolder) {
            // Empty rows get no click listener here.
            holder.bind(1)
        }
        if (holder is FavoriteYoutubeViewHolder) {
            val item = items[position]
            val favoriteViewHolder = holder as FavoriteYoutubeViewHolder
            favoriteViewHolder.context?.let {
                // DiskCacheStrategy.ALL keeps both the fetched and the decoded image on disk, so a
                // rebind can reuse them without a new download.
                Glide.with(it).load(item.thumbnail).diskCacheStrategy(DiskCacheStrategy.ALL).into(favoriteViewHolder.thumbnail)
            }
            favoriteViewHolder.titleText.text = item.title
            favoriteViewHolder.artistText.text = item.artist
            holder.itemView.setOnClickListener {
                onItemClick(item, position, it)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            1 -> {
                val view = inflater.inflate(R.layout.item_youtube_favorite, parent, false)
                FavoriteYoutubeViewHolder(context, view)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_empty, parent, false)
                EmptyHolder(context, view)
            }
        }
    }

    private fun onItemClick(item: YoutubeItem, position: Int, view: View?) {
        listener.onItemClicked(item, position)
    }

    class FavoriteYoutubeViewHolder(val context: Context?, view: View) :
        RecyclerView.ViewHolder(view) {

        val thumbnail: ImageView
        val titleText: TextView
        val artistText: TextView

        init {
            thumbnail = itemView.findViewById(R.id.imgThumb)
            artistText = itemView.findViewById(R.id.tvArtist)
            titleText = itemView.findViewById(R.id.tvTitle)
        }
    }

    interface OnClickListenerYoutubeFavoriteItem {
        fun onItemClicked(item: YoutubeItem, position: Int)
    }
}
