/*
 * Row holder that inflates item_playlist without attaching it. It caches the thumbnail, name, more
 * button and indicator views, so the adapter can bind a row without repeated lookups.
 */
package com.cyvero.gsplayer.adapter.vholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R

/**
 * Row holder for item_playlist. indicatorView marks the first playlist of the list.
 */
class PlaylistHolder(
    val context: Context?,
    inflater: LayoutInflater,
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.item_playlist, parent, false)
) {

    /**
     * Declared nullable, so a layout without imgThumb leaves it null; the non-null fields throw at
     * construction if their view is missing.
     */
    var thumbImage: ImageView? = itemView.findViewById(R.id.imgThumb)
    var nameText: TextView = itemView.findViewById(R.id.tvPlaylistName)
    var moreButton: ImageButton = itemView.findViewById(R.id.btnMore)
    var indicatorView: View = itemView.findViewById(R.id.viewIndicator)
}
