/*
 * Lists saved equalizer presets and highlights the one last tapped. A tap records the index,
 * redraws every row and calls the click callback. The delete button calls the delete callback,
 * removes the preset and clears the highlight. It then animates the removal and rebinds the rows
 * that moved up.
 */
package com.cyvero.gsplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.vholder.EqualizerHolder
import com.cyvero.gsplayer.model.CustomPreset

class AdapterEqualizer constructor(
    private val context: Context?,
    private val onClickCallback: ((position: Int) -> Unit),
    private val onDeleteCallback: ((position: Int) -> Unit)
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var presets = ArrayList<CustomPreset>()
    /**
     * -1 means no row is highlighted.
     */
    private var selectedIndex = -1
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val equalizerHolder = holder as EqualizerHolder
        val preset = presets[position]
        equalizerHolder.nameText.text = preset.name
        if (selectedIndex == position) {
            equalizerHolder.itemView.setBackgroundResource(R.drawable.border_equalizer_on)
        } else {
            equalizerHolder.itemView.setBackgroundResource(R.drawable.border_equalizer_off)
        }
        equalizerHolder.itemView.setOnClickListener {
            onPresetClick(position,it)
        }
        equalizerHolder.deleteButton.setOnClickListener {
            onPresetDelete(position,it)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return EqualizerHolder(context, inflater, parent)
    }
    private fun onPresetClick(position: Int, view: View?) {
        selectedIndex = position
        // A full redraw repaints both the old and the new highlighted rows.
        notifyDataSetChanged()
        onClickCallback(position)
    }
    private fun onPresetDelete(position: Int, view: View?) {
        // The callback runs before removal, so the caller sees the index while the preset is still
        // in the list.
        onDeleteCallback(position)
        presets.removeAt(position)
        // The caller forgets its picked row on every delete, so the highlight goes too.
        if (selectedIndex in 0 until position) notifyItemChanged(selectedIndex)
        selectedIndex = -1
        notifyItemRemoved(position)
        // Rebinding from the removed index onward gives the shifted rows listeners with their new
        // positions.
        notifyItemRangeChanged(position, presets.size)
    }
    override fun getItemCount(): Int {
        return presets.size
    }
}
