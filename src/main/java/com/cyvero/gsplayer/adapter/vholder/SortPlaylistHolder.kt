/*
 * Holds one row of the item_sort_favorite layout, inflated without attaching it to parent. It
 * exposes the row's round thumbnail and name view for an adapter to fill, and has no bind logic of
 * its own.
 */
package com.cyvero.gsplayer.adapter.vholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R
import de.hdodenhof.circleimageview.CircleImageView

class SortPlaylistHolder(
    val context: Context?,
    inflater: LayoutInflater,
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.item_sort_favorite, parent, false)
) {

    var thumbImage: CircleImageView = itemView.findViewById(R.id.imgThumb)
    var playlistNameText: TextView = itemView.findViewById(R.id.tv_playlist_name)
}
