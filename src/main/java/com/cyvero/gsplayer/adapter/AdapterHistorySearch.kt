/*
 * Shows search keyword history in a RecyclerView with one holder type, and hands each row's
 * keyword clicks and action-button clicks to the supplied listener.
 */
package com.cyvero.gsplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.adapter.vholder.HistorySearchHolder
import com.cyvero.gsplayer.callback.CallbackOnItemHistoryClickListener
import com.cyvero.gsplayer.model.KeywordHistory

class AdapterHistorySearch(private val context: Context,  private val listener: CallbackOnItemHistoryClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This adapter never notifies on its own, so whoever edits or replaces this list must call a
     * notify method for rows to refresh.
     */
    var keywords = ArrayList<KeywordHistory>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HistorySearchHolder(context, LayoutInflater.from(context), parent)
    }

    override fun getItemCount(): Int {
        return keywords.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds HistorySearchHolder.
        val vh = holder as HistorySearchHolder
        val obj = keywords[position]
        vh.keywordText.text = obj.keyword

        vh.actionButton.setOnClickListener {
            listener.onHistoryDeleteClick(obj)
        }

        vh.keywordText.setOnClickListener {
            listener.onHistoryItemClick(position, obj)
        }
    }
}
