package com.cyvero.gsplayer.adapter.base

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter over a mixed list (videos and date headers, recent items). Rows are BaseViewHolders;
 * by default each one binds itself, and subclasses may bind it instead by overriding the
 * BaseViewHolder overload of onBindViewHolder.
 */
abstract class BaseAdapterApp : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val itemList = ArrayList<Any>()

    /** Replaces every row with the given items and redraws the list. */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<Any>) {
        itemList.clear()
        itemList.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder as BaseViewHolder, position)
    }

    open fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(holder, position)
    }
}
