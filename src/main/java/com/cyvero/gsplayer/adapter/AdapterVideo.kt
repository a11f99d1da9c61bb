/*
 * Shows a mixed list of date headers and videos in either a grid or a linear layout, driven by the
 * inherited itemList. getItemViewType picks the layout for each position and onCreateViewHolder
 * inflates the matching binding. Each holder's bind fills thumbnail, title, size, duration and
 * click handlers through the shared companion helpers. selectedItem is the shared state:
 * updateSelectedItem stores it, reports its position and rebinds every row so highlightSelected
 * recolors the titles.
 */
package com.cyvero.gsplayer.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.base.BaseAdapterApp
import com.cyvero.gsplayer.adapter.base.BaseViewHolder
import com.cyvero.gsplayer.databinding.ItemDateHeaderBinding
import com.cyvero.gsplayer.databinding.ItemVideoGridBinding
import com.cyvero.gsplayer.databinding.ItemVideoHorizontalBinding
import com.cyvero.gsplayer.model.VideoItem
import com.cyvero.gsplayer.utils.AppUtils

import java.io.File

/**
 * Adapter dùng chung cho danh sách video và tiêu đề
 * Không hỗ trợ kéo/thả hoặc chọn nhiều
 */
class AdapterVideo(
    private val context: Context?,
    val listener: OnVideoItemClickListener,
    private val videoIndexListener: (Int) -> Unit
) : BaseAdapterApp() {

    /**
     * This is read when view types are assigned. Grid rows use view type 1 and list rows use
     * view type 2, so holders of one layout are not reused for the other.
     */
    var isGridMode: Boolean = true
    /**
     * Matched by id rather than identity, so a different VideoItem object with the same id still
     * highlights; only updateSelectedItem changes it.
     */
    var selectedItem: VideoItem? = null
        private set

    companion object {
        /**
         * Uses the video file itself as the Glide source and caches on disk; a null context or a
         * null path skips the load.
         */
        private fun loadThumbnail(adapter: AdapterVideo, thumbView: ImageView, video: VideoItem) {
            adapter.context?.let {
                video.path?.let { path ->
                    Glide.with(it).load(Uri.fromFile(File(path)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(thumbView)
                }
            }
        }

        /**
         * Selected titles turn blue and the others white; when the adapter has no context, the
         * early return leaves the title's current color as it is.
         */
        private fun highlightSelected(adapter: AdapterVideo, textView: TextView, video: VideoItem) {
            val isSelected = adapter.selectedItem?.id == video.id
            val color = if (isSelected) {
                adapter.context?.resources?.getColor(R.color.blue) ?: return
            } else {
                Color.WHITE
            }
            textView.setTextColor(color)
        }

        /**
         * A null text becomes an empty string, so a recycled view does not keep an earlier title.
         */
        private fun setTextOrEmpty(adapter: AdapterVideo, textView: TextView, text: String?) {
            textView.text = text ?: ""
        }

        private fun handleMoreClick(adapter: AdapterVideo, video: VideoItem, view: View) {
            adapter.listener.onMoreClick(video)
        }

        private fun handleItemClick(adapter: AdapterVideo, video: VideoItem, view: View) {
            adapter.listener.onItemClick(video)
        }
    }

    /**
     * onItemClick fires for a tap on the whole row and onMoreClick for the row's more button.
     */
    interface OnVideoItemClickListener {
        fun onItemClick(video: VideoItem)
        fun onMoreClick(video: VideoItem)
    }

    override fun getItemViewType(position: Int): Int {
        // Any item that is not a VideoItem gets type 0 and is treated as a date header, which
        // DateHeaderViewHolder then casts to String?.
        return when (itemList[position]) {
            is VideoItem -> if (isGridMode) 1 else 2
            else -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // Type 0 is the header, 1 inflates the grid binding and any other nonzero type inflates
        // the horizontal one.
        return if (viewType != 0) {
            if (viewType == 1) {
                ItemGridViewHolder(ItemVideoGridBinding.inflate(inflater, parent, false))
            } else {
                ItemLinearViewHolder(ItemVideoHorizontalBinding.inflate(inflater, parent, false))
            }
        } else {
            DateHeaderViewHolder(ItemDateHeaderBinding.inflate(inflater, parent, false))
        }
    }

    @SuppressLint("SetTextI18n")
    private inner class ItemLinearViewHolder(viewBinding: ViewBinding) : BaseViewHolder(viewBinding) {
        override fun bind(holder: BaseViewHolder, position: Int) {
            // The cast relies on getItemViewType sending only VideoItem positions to this holder.
            val video = itemList[position] as VideoItem
            with(holder.binding as ItemVideoHorizontalBinding) {
               loadThumbnail(this@AdapterVideo, imgThumb, video)
                setTextOrEmpty(this@AdapterVideo, tvTitle, video.title)
                tvSize.text = "${video.size} MB" ?: ""
                tvDuration.text = AppUtils.formatDuration(video.duration) ?: ""
                // Listeners are replaced on every bind, so a recycled view reports the video it
                // now shows.
                root.setOnClickListener { handleItemClick(this@AdapterVideo, video, it) }
                btnMore.setOnClickListener { handleMoreClick(this@AdapterVideo, video, it) }
                highlightSelected(this@AdapterVideo, tvTitle, video)
            }
        }
    }

    private inner class ItemGridViewHolder(viewBinding: ViewBinding) : BaseViewHolder(viewBinding) {
        override fun bind(holder: BaseViewHolder, position: Int) {
            val video = itemList[position] as VideoItem
            with(holder.binding as ItemVideoGridBinding) {
                loadThumbnail(this@AdapterVideo, imgThumb, video)
                setTextOrEmpty(this@AdapterVideo, tvTitle, video.title)
                // A size of 12 shows "12 MB"; the value is printed as stored, with no unit
                // conversion.
                tvSize.text = "${video.size} MB"
                tvDuration.text = AppUtils.formatDuration(video.duration) ?: ""
                root.setOnClickListener { handleItemClick(this@AdapterVideo, video, it) }
                btnMore.setOnClickListener { handleMoreClick(this@AdapterVideo, video, it) }
                highlightSelected(this@AdapterVideo, tvTitle, video)
            }
        }
    }

    private inner class DateHeaderViewHolder(viewBinding: ViewBinding) : BaseViewHolder(viewBinding) {
        override fun bind(holder: BaseViewHolder, position: Int) {
            (holder.binding as ItemDateHeaderBinding).title.apply {
                // Any item other than a String here throws ClassCastException; a null entry leaves
                // the header empty.
                text = itemList[position] as String?
            }
        }
    }

    /**
     * Reports the selected item's adapter position, headers included, through videoIndexListener.
     * With [header, videoA, videoB], selecting videoB reports 2 and clearing with null reports -1.
     * An item whose id is absent reports nothing.
     */
    fun updateSelectedItem(item: VideoItem?) {
        selectedItem = item
        if (item != null) {
            itemList.find { it is VideoItem && it.id == item.id }
                ?.let { foundItem ->
                    videoIndexListener(itemList.indexOf(foundItem))
                }
        } else {
            videoIndexListener(-1)
        }
        // A full refresh is used because both the old and the new selected rows, wherever they
        // are, must rebind to update their title color.
        notifyDataSetChanged()
    }
}
