/*
 * Row holder that inflates item_equalizer without attaching it to the parent. It looks the name
 * text and delete button up once, so the adapter only fills and wires them for each row.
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
 * Row holder for item_equalizer: a custom preset's name and its delete button.
 */
class EqualizerHolder(
    val context: Context?,
    inflater: LayoutInflater,
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.item_equalizer, parent, false)
) {

    var nameText: TextView = itemView.findViewById(R.id.tvPresetName)
    var deleteButton: ImageButton = itemView.findViewById(R.id.btnDelete)
}
