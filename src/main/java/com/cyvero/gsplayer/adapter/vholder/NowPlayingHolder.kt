package com.cyvero.gsplayer.adapter.vholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R

/**
 * Row holder for item_now_playing, a row of the play queue. The row also holds the drag handle
 * rowHandle, which the queue's DragSortRecycler finds by id.
 */
class NowPlayingHolder(
    val context: Context?,
    inflater: LayoutInflater,
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.item_now_playing, parent, false)
) {

    var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    var tvDescription: TextView = itemView.findViewById(R.id.tvDescription)
    var btnMore: ImageButton = itemView.findViewById(R.id.btnMore)
}
