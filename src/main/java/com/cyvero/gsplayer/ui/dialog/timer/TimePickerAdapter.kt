/*
 * Feeds a RecyclerView the numbers 0 to 59 as two-digit strings, showing the item at
 * selectedPosition in black and all others in grey.
 */
package com.cyvero.gsplayer.ui.dialog.timer

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class TimePickerAdapter(val context: Context) : RecyclerView.Adapter<TimePickerViewHolder>() {
    var listTime: ArrayList<String> = ArrayList()
    /**
     * Only read while binding, so changing it does not repaint rows until they are rebound.
     */
    var selectedPosition: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimePickerViewHolder {
        val inflater = LayoutInflater.from(context)
        return TimePickerViewHolder(context, inflater, parent)
    }

    override fun onBindViewHolder(holder: TimePickerViewHolder, position: Int) {
        val time = listTime[position]
        // Single digits get a leading zero, so "7" shows as "07" while "12" stays unchanged.
        holder.timeView.text = if (time.length == 1) "0$time" else time
        if (position == selectedPosition) {
            holder.timeView.setTextColor(Color.BLACK)
        }else{
            holder.timeView.setTextColor(Color.parseColor("#bfbdbd"))
        }
    }

    override fun getItemCount(): Int = listTime.size

    fun populateTimes() {
        // Appends 60 entries without clearing, so every call adds another full set.
        for (time in 0..59) listTime.add(time.toString())
        notifyDataSetChanged()
    }
}
