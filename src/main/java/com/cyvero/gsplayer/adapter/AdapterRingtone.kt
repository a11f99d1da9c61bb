/*
 * Lists songs for ringtone picking, each row with album art, title, a duration and artist
 * subtitle, and a selection mark. songs, selectedPosition and showActions are public mutable
 * fields that are only read at bind time. Nothing here calls notify when they change, so callers
 * must call a notify method after setting them. Row taps and menu taps both go to the required
 * listener with the row's bind-time position.
 */
package com.cyvero.gsplayer.adapter

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.vholder.RingtoneHolder
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.utils.AppConstants
import com.cyvero.gsplayer.utils.AppUtils

class AdapterRingtone(
    private val context: Context?,
    val clickListener: OnRingtoneItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var songs: ArrayList<Song> = ArrayList()
    /**
     * -1 matches no position, because positions start at 0, so no row shows the selection
     * indicator.
     */
    var selectedPosition: Int = -1
    /**
     * false removes the more button from the layout with GONE, and true shows it.
     */
    var showActions: Boolean = false

    interface OnRingtoneItemClickListener {
        fun onSongClick(position: Int, song: Song)
        fun onSongMenuClick(song: Song, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return RingtoneHolder(context, inflater, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val ringtoneHolder = holder as RingtoneHolder
        val song = songs[position]

        ringtoneHolder.context?.let {
            val thumbnailUri = ContentUris.withAppendedId(
                Uri.parse("content://media/external/audio/albumart"),
                song.albumId
            )

            // The placeholder is shown while the art loads. Glide's default behavior keeps it when
            // the load fails and no error drawable is set. thumbImage is force-unwrapped.
            Glide.with(it)
                .load(thumbnailUri)
                .placeholder(AppConstants.randomThumbnail)
                .into(ringtoneHolder.thumbImage!!)
        }

        ringtoneHolder.titleText.text = song.title

        // A null duration or artist is replaced by the unknow string. If the context is also null, the
        // template prints "null".
        val duration = song.duration?.let { AppUtils.formatDuration(it.toLong()) } ?: ringtoneHolder.context?.getString(R.string.unknow)
        val artist = song.artist ?: ringtoneHolder.context?.getString(R.string.unknow)
        // Duration and artist are joined with " - ".
        val subtitle = "$duration - $artist"

        ringtoneHolder.subtitleText.text = subtitle

        if(showActions){
            ringtoneHolder.moreButton.visibility = View.VISIBLE
        }
        else{
            ringtoneHolder.moreButton.visibility = View.GONE
        }

        ringtoneHolder.itemView.setOnClickListener {
            clickListener.onSongClick(position, song)
        }

        ringtoneHolder.moreButton.setOnClickListener {
            clickListener.onSongMenuClick(song, position)
        }

        // Exactly one row can match selectedPosition, and that row shows the indicator. All other
        // rows hide it with GONE.
        if(selectedPosition == position){
            ringtoneHolder.selectedIndicator.visibility = View.VISIBLE
        }
        else{
            ringtoneHolder.selectedIndicator.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return songs.size
    }
}
