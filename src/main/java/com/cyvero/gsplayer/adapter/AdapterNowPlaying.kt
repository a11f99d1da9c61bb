/*
 * Lists the current play queue and highlights the row whose song id matches currentSong.
 * updateSongs replaces listSong and redraws every row, so setting currentSong before that redraw
 * is what moves the highlight. Row taps and the per-row menu button both go to the optional
 * CallbackSongOnClickListener. getSectionName supplies the letter shown by the fast-scroll bar.
 */
package com.cyvero.gsplayer.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.vholder.NowPlayingHolder
import com.cyvero.gsplayer.callback.CallbackSongOnClickListener
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.utils.AppUtils
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import java.util.Locale

class AdapterNowPlaying(
    val context: Context?,
    val listener: CallbackSongOnClickListener?,
    val songIndexListener: (index: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {
    var currentSong: Song? = null
    var listSong = ArrayList<Song>()
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vHolder = holder as NowPlayingHolder
        val song = listSong.get(position)
        vHolder.tvTitle.text = song.title
        val duration = song.duration
        var artistName = song.artist
        // A missing duration or artist falls back to the "unknown" string resource before the two
        // are joined as "<duration> - <artist>".
        val strDuration =
            if (duration != null) AppUtils.formatDuration(duration.toLong()) else vHolder.context?.getString(
                R.string.unknow
            )

        if (artistName == null)
            artistName = vHolder.context?.getString(R.string.unknow)

        val songArtistLabel = "$strDuration - $artistName"
        vHolder.tvDescription.text = songArtistLabel

        vHolder.itemView.setOnClickListener {
            listener?.onSongClicked(
                song,
                position
            )
        }

        // The menu button itself is passed along so the listener can anchor a popup to it.
        vHolder.btnMore.setOnClickListener {
            listener?.onSongMenuClicked(
                song,
                position,
                vHolder.btnMore
            )
        }

        // When currentSong is null this block is skipped, and the colors and menu visibility stay
        // as they were last set on the recycled view.
        currentSong?.let {
            if (it.id == song.id) {
                // The matching row gets the highlight color on both texts and hides its menu
                // button; any other row goes back to white with the menu visible.
                vHolder.tvTitle.isSelected = true
                vHolder.tvDescription.setTextColor(Color.parseColor("#007aff"))
                vHolder.tvTitle.setTextColor(Color.parseColor("#007aff"))
                vHolder.btnMore.setVisibility(View.GONE)
            } else {
                vHolder.tvTitle.isSelected = false
                vHolder.tvDescription.setTextColor(Color.parseColor("#ffffff"))
                vHolder.tvTitle.setTextColor(Color.parseColor("#ffffff"))
                vHolder.btnMore.setVisibility(View.VISIBLE)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return NowPlayingHolder(context, inflater, parent)
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not shown until this is called again.
     */
    fun updateSongs(list: ArrayList<Song>) {
        this.listSong.clear()
        this.listSong.addAll(list)
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return listSong.size
    }

    override fun getSectionName(position: Int): String {
        // Takes the title's first character in upper case for the default locale: "hello" gives
        // "H", an empty title gives "", and a null title gives "NULL", because the null becomes a
        // string before it is upper-cased.
        return listSong.get(position).title?.take(1).toString().uppercase(Locale.getDefault())
    }

}
