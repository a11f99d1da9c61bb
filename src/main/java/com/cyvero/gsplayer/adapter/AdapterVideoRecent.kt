/*
 * Shows recent videos as thumbnail tiles, each with one tap handler. The fifth tile doubles as a
 * "view more" entry: its overlay is always shown there. When isTop is true, tapping that tile
 * calls clickMore instead of opening its video.
 */
package com.cyvero.gsplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.base.BaseAdapterApp
import com.cyvero.gsplayer.adapter.base.BaseViewHolder
import com.cyvero.gsplayer.databinding.ItemRecentVideoBinding
import com.cyvero.gsplayer.model.YoutubeItem
import com.cyvero.gsplayer.utils.setSafeOnClickListener

class AdapterVideoRecent(
    private val context: Context,
    private val clickItem: (YoutubeItem) -> Unit,
    private val clickMore: () -> Unit
) : BaseAdapterApp() {

    /**
     * Read when a tile is tapped, not when it is bound, so a change takes effect on the next tap
     * without a rebind.
     */
    var isTop = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated by layout id and then bound to ItemRecentVideoBinding.
        val v = LayoutInflater.from(context).inflate(R.layout.item_recent_video, parent, false)
        return BaseViewHolder(ItemRecentVideoBinding.bind(v))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = itemList[position] as YoutubeItem
        with (holder.binding as ItemRecentVideoBinding) {
            Glide.with(context).load(item.thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imgThumb)
            // Only position 4 shows the overlay, whatever isTop is.
            viewMore.isVisible = (position == 4)

            // the fifth item opens the full list when enabled
            root.setSafeOnClickListener {
                if (position == 4 && isTop) {
                    clickMore()
                } else {
                    clickItem(item)
                }
            }
        }
    }
}
