/*
 * RecyclerView adapter over a private list of strings, which setItems replaces as a whole. Each
 * string is bound to a row's tvTitle. A tap calls the onSuggestionClick lambda given at
 * construction with that row's string.
 */
package com.cyvero.gsplayer.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R

/**
 * Search-keyword suggestions; a tap hands the suggestion to onSuggestionClick. RecyclerView
 * successor of the ListView SugestionsAdapter, on the same item_search row.
 */
class SuggestionAdapter(
    private val context: Context,
    private val onSuggestionClick: (String) -> Unit
) : RecyclerView.Adapter<SuggestionAdapter.SuggestionHolder>() {

    private val suggestions = ArrayList<String>()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<String>) {
        // Clearing before adding replaces the old contents; an empty list leaves no rows.
        suggestions.clear()
        suggestions.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionHolder {
        return SuggestionHolder(LayoutInflater.from(context).inflate(R.layout.item_search, parent, false))
    }

    override fun onBindViewHolder(holder: SuggestionHolder, position: Int) {
        // The click lambda captures the string itself rather than the position, so a tap reports
        // the text that was bound.
        val suggestion = suggestions[position]
        holder.titleText.text = suggestion
        holder.itemView.setOnClickListener { onSuggestionClick(suggestion) }
    }

    override fun getItemCount(): Int {
        return suggestions.size
    }

    /**
     * Looks tvTitle up once per holder, so binding only sets text and the click handler.
     */
    class SuggestionHolder(view: android.view.View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = itemView.findViewById(R.id.tvTitle)
    }
}
