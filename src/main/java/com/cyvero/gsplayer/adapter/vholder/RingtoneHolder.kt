/*
 * Row holder that inflates item_ringtone without attaching it. It caches the thumbnail, title,
 * subtitle, more button and selected-indicator views for the adapter to fill.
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
 * Row holder for item_ringtone. selectedIndicator marks the song chosen in the ringtone list.
 */
class RingtoneHolder(
    val context: Context?,
    inflater: LayoutInflater,
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.item_ringtone, parent, false)
) {

    /**
     * Nullable, so a missing imgThumb gives null here, while the non-null fields throw when built.
     */
    var thumbImage: ImageView? = itemView.findViewById(R.id.imgThumb)
    var titleText: TextView = itemView.findViewById(R.id.tvTitle)
    var subtitleText: TextView = itemView.findViewById(R.id.tvSubtitle)
    var moreButton: ImageButton = itemView.findViewById(R.id.btnMore)
    var selectedIndicator: View = itemView.findViewById(R.id.viewSelected)
}
