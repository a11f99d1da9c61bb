/*
 * Holds one row of the time picker list: it inflates item_time_picker without attaching it to
 * parent, and keeps the row's tv_Time text view for the binding code to fill.
 */
package com.cyvero.gsplayer.ui.dialog.timer

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TimePickerViewHolder(context: Context, inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(
        inflater.inflate(
            com.cyvero.gsplayer.R.layout.item_time_picker,
            parent,
            false
        )
    ) {

    var timeView: TextView

    init {
        timeView = itemView.findViewById(com.cyvero.gsplayer.R.id.tv_Time)
    }
}
