/*
 * Lists recently played songs, drawing any entry whose song id is -1 as an empty placeholder row.
 * getItemViewType maps each position to a view type, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder fills whichever holder type it receives. Callers fill listSong
 * directly, since the adapter has no setter of its own. Song rows load album art through Glide and
 * pass taps to the optional listener.
 */
package com.cyvero.gsplayer.adapter

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.bumptech.glide.Glide
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.vholder.EmptyHolder
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.utils.AppConstants
import com.cyvero.gsplayer.utils.AppUtils

class AdapterLastPlayingSong(val context: Context?, val listener: OnLastPlayingSongClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnLastPlayingSongClickListener {
        fun onLastPlayingSongClick(song: Song, position: Int)
    }

    class LastPlayingSongViewHolder(context: Context?, inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_recent_play_song, parent, false)) {
        val context: Context? = context
        var thumb: ShapeableImageView = itemView.findViewById(R.id.imgThumb)
        var tvAlbumName: TextView = itemView.findViewById(R.id.tv_album_name)
        var tvDuration: TextView = itemView.findViewById(R.id.tv_duration)
        var btnMoreAlbum: ImageButton = itemView.findViewById(R.id.btn_more_album)
    }

    var listSong = ArrayList<Song>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder rows only get their empty-state type set, and no song fields are read for
        // them.
        if (holder is EmptyHolder) {
            holder.setEmptyType(2)
        }

        if (holder is LastPlayingSongViewHolder) {
            val song = listSong[position]
            holder.context?.let {
                // Art is requested from the media store's album-art content URI with albumId
                // appended. A placeholder from AppConstants shows while it loads, and Glide caches
                // both the source data and the decoded result on disk.
                Glide.with(it).load(
                    ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"),
                        song.albumId
                    )
                ).placeholder(AppConstants.randomThumbnail).diskCacheStrategy(
                    DiskCacheStrategy.ALL
                ).into(holder.thumb)
            }

            holder.tvAlbumName.text = song.title
            val duration = song.duration
            var artistName = song.artist
            // A missing duration or artist falls back to the "unknown" string resource, so the
            // label reads "<duration> - <artist>" with either part possibly replaced.
            val strDuration = if (duration != null)
                AppUtils.formatDuration(duration.toLong())
            else
                holder.context?.getString(R.string.unknow)

            if (artistName == null) {
                artistName = holder.context?.getString(R.string.unknow)
            }

            val songArtistLabel = "$strDuration - $artistName"
            holder.tvDuration.text = songArtistLabel

            // The position is captured at bind time, so it stays accurate only until the list
            // changes and the rows are rebound.
            holder.itemView.setOnClickListener { listener?.onLastPlayingSongClick(song, position) }
        }
    }

    // 99 marks an empty placeholder row (id == -1), 1 a normal song row
    override fun getItemViewType(position: Int): Int {
        return if (listSong[position].id == -1L) 99
        else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // Every view type other than 1, which in practice is 99, gets the empty layout and
        // EmptyHolder.
        return if (viewType == 1) {
            LastPlayingSongViewHolder(context, inflater, parent)
        } else {
            val model = inflater.inflate(R.layout.item_empty, parent, false)
            EmptyHolder(context, model)
        }
    }

    override fun getItemCount(): Int {
        return listSong.size
    }
}
