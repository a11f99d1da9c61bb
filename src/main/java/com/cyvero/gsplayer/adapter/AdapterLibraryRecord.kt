/*
 * Shows library categories as tiles, each taking its title, a count line, an icon and a background
 * drawable from a LibraryRecord. Callers fill listLibrary directly, and a tap on a tile reports
 * only its position to the listener.
 */
package com.cyvero.gsplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.model.LibraryRecord

import java.util.Locale

class AdapterLibraryRecord(var context: Context?, var listener: OnLibraryRecordOnClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnLibraryRecordOnClickListener {
        fun onRecordClick(position: Int)
    }

    class LibraryRecordViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_count_library, parent, false)) {
        var title: TextView = itemView.findViewById(R.id.tvTitle)
        var count: TextView = itemView.findViewById(R.id.tvCount)
        var thumb: ImageView = itemView.findViewById(R.id.imgThumb)
        var card: ConstraintLayout = itemView.findViewById(R.id.rootCard)
    }

    var listLibrary = ArrayList<LibraryRecord>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vHolder = holder as LibraryRecordViewHolder
        vHolder.title.text = listLibrary[position].title
        // The count line repeats the title in lower case after the number, so a record titled
        // "Songs" with count 5 reads "5 songs".
        vHolder.count.text =
            "${listLibrary[position].count} ${listLibrary[position].title.lowercase(Locale.getDefault())}"
        // The record's icon and background are drawable resource ids that are applied as given.
        vHolder.thumb.setImageResource(listLibrary[position].icon)
        vHolder.card.setBackgroundResource(listLibrary[position].background)
        // Only the index is passed, so the listener has to look up the record in its own copy of
        // the list.
        vHolder.itemView.setOnClickListener { listener.onRecordClick(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return LibraryRecordViewHolder(inflater, parent)
    }

    override fun getItemCount(): Int {
        return listLibrary.size
    }
}
