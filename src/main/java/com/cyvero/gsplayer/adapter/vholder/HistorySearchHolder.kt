/*
 * Row holder that inflates item_history_search without attaching it. It caches the keyword text
 * and the action button once per holder, so each row only needs binding and a click handler.
 */
package com.cyvero.gsplayer.adapter.vholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R

/**
 * Row holder for item_history_search: a saved keyword and its action button.
 */
class HistorySearchHolder(
    val context: Context?,
    inflater: LayoutInflater,
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.item_history_search, parent, false)
) {

    var keywordText: TextView = itemView.findViewById(R.id.tvKeyword)
    var actionButton: ImageButton = itemView.findViewById(R.id.btnAction)
}
