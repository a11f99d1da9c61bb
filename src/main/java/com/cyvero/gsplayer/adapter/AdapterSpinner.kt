/*
 * ArrayAdapter over CustomPreset items. The closed view and the drop-down rows both come from
 * presetView, which reuses a recycled row when one is given and writes the preset's name into it.
 */
package com.cyvero.gsplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.model.CustomPreset

/**
 * Spinner adapter of equalizer presets; both the closed spinner and its drop-down show the
 * preset's name.
 */
class AdapterSpinner(
    context: Context,
    private val presets: ArrayList<CustomPreset>
) : ArrayAdapter<CustomPreset>(context, R.layout.item_spinner, presets) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return presetView(position, convertView, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return presetView(position, convertView, parent)
    }

    private fun presetView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView is reused, so its name is always overwritten. Inflating with
        // attachToParent false lets the spinner attach the row itself.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false)
        // presets is the same list given to ArrayAdapter, so position picks the item the spinner
        // asked for.
        view.findViewById<TextView>(R.id.tvPresetName).text = presets[position].name
        return view
    }
}
