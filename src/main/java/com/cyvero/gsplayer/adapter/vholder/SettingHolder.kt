/*
 * Holds one settings row for a RecyclerView: inflates item_setting without attaching it, since
 * RecyclerView adds rows itself, and keeps the title and icon views.
 */
package com.cyvero.gsplayer.adapter.vholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyvero.gsplayer.R

class SettingHolder(
    val context: Context?,
    inflater: LayoutInflater,
    parent: ViewGroup
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_setting, parent, false)) {

    /**
     * Both views are looked up once here, so binding skips repeated findViewById calls.
     */
    var titleText: TextView = itemView.findViewById(R.id.tvSetting)
    var iconImage: ImageView = itemView.findViewById(R.id.imgThumb)


}
