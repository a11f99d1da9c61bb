/*
 * Lists songs with fast-scroll letters, a background for selected rows and a color highlight for
 * the current song. setSongs replaces the contents, while removeSong and updateSong edit them in
 * place and send notifications. setSelectedSong stores the current song, reports its index through
 * songIndexListener and rebinds all rows. In those rows, a matching id turns the duration and
 * album text blue. SongHolder.bindSong fills the row contents.
 */
package com.cyvero.gsplayer.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.vholder.SongHolder
import com.cyvero.gsplayer.callback.CallbackSongOnClickListener
import com.cyvero.gsplayer.model.Song
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

class AdapterSong(
    private val context: Context?,
    private val clickListener: CallbackSongOnClickListener?,
    private val songIndexListener: (index: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {
    /**
     * The val is public, so outside code can change its contents without any notify call.
     */
    val songs: ArrayList<Song> = ArrayList()

    /**
     * Set only by setSelectedSong and read on each bind to pick the highlight color.
     */
    private var selectedSong: Song? = null

    override fun getSectionName(position: Int): String {
        // The first character of title is upper-cased with the invariant locale. A null title gives
        // "NULL".
        return songs[position].title?.take(1).toString().uppercase()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val songHolder = holder as SongHolder
        val song: Song = songs[position]
        songHolder.bindSong(song)
        // Both callbacks capture the position the row had when bound.
        songHolder.itemView.setOnClickListener {
            clickListener?.onSongClicked(
                song,
                position
            )
        }
        songHolder.moreButton.setOnClickListener {
            clickListener?.onSongMenuClicked(
                song,
                position,
                songHolder.moreButton
            )
        }
        // The more button is set visible on every bind, so recycled rows never keep a hidden
        // state.
        songHolder.moreButton.visibility = View.VISIBLE

        // When selected is true the row gets white at alpha 0x80 (128 of 255, about 50%). Otherwise it
        // gets the normal drawable.
        if (song.selected) songHolder.itemView.setBackgroundColor(Color.parseColor("#80FFFFFF")) else songHolder.itemView.setBackgroundResource(
            R.drawable.bg_item_song
        )
        // Highlighting compares id. The index reported by setSelectedSong comes from indexOf, which
        // uses Song.equals instead.
        if (selectedSong != null && selectedSong!!.id == song.id) {
            // If the context is null, the text colors are not changed on this bind.
            context?.resources?.getColor(R.color.blue)?.let { songHolder.durationText.setTextColor(it) }
            context?.resources?.getColor(R.color.blue)?.let { songHolder.albumNameText.setTextColor(it) }
        } else {
            songHolder.durationText.setTextColor(Color.parseColor("#ffffff"))
            songHolder.albumNameText.setTextColor(Color.parseColor("#ffffff"))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return SongHolder(context, inflater, parent)
    }

    override fun getItemCount(): Int {
        return songs.size
    }

    fun removeSong(song: Song) {
        // The index is taken before removal. Removing index 2 from 5 songs leaves 4, so
        // notifyItemRangeChanged(2, 4) rebinds from index 2 and the rows after it get their new
        // positions.
        val oldIndex = songs.indexOf(song)
        songs.remove(song)
        notifyItemRemoved(oldIndex)
        notifyItemRangeChanged(oldIndex, songs.size)
    }

    fun setSongs(songArrayList: ArrayList<Song>) {
        songs.clear()
        songs.addAll(songArrayList)
        notifyDataSetChanged()
    }

    /**
     * A null song, or one not in songs by equals, reports -1, because ArrayList.indexOf returns -1
     * when nothing matches.
     */
    fun setSelectedSong(song: Song?) {
        selectedSong = song
        if (song == null) {
            songIndexListener(-1)
        } else {
            songIndexListener(songs.indexOf(song))
        }
        notifyDataSetChanged()
    }

    fun updateSong(oldSong: Song, newSong: Song) {
        // Rows are matched by path. Only the first match is updated, and only its title is copied from
        // newSong.
        for (i in 0 until songs.size) {
            if (songs[i].path == oldSong.path) {
                songs[i].title = newSong.title
                // Every row is rebound, not just row i.
                notifyDataSetChanged()
                break
            }
        }
    }

}
