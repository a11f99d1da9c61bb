package com.cyvero.gsplayer.adapter.base

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Row holder over a hand-written view binding. Subclasses fill the row in bind; a plain
 * BaseViewHolder (AdapterVideoRecent) is filled by its adapter instead, so bind does nothing here.
 */
open class BaseViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {

    open fun bind(holder: BaseViewHolder, position: Int) {}
}
