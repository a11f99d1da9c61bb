package com.cyvero.gsplayer.adapter.vholder

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R

/**
 * Placeholder row (item_empty) shown in place of an empty list. The empty type picks the message:
 * 1 for the favourite videos list, 2 for the recently played songs; any other type shows none.
 */
class EmptyHolder(
    val context: Context?,
    view: View
) : RecyclerView.ViewHolder(view) {

    var messageText: TextView = itemView.findViewById(R.id.tvEmptyMessage)

    fun bind(emptyType: Int) {
        setEmptyType(emptyType)
    }

    fun setEmptyType(emptyType: Int) {
        val message = when (emptyType) {
            1 -> context?.getString(R.string.empty_favorite_video)
            2 -> context?.getString(R.string.empty_recent_song)
            else -> null
        }
        messageText.text = message ?: ""
    }

    /** Sets the row's height in pixels; 0 hides the row while it keeps its place in the list. */
    fun setHeight(height: Int) {
        val params = itemView.layoutParams
        params.height = height
        itemView.layoutParams = params
    }
}
