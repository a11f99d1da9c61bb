/*
 * Shows Playlist objects in a RecyclerView with fast-scroll section letters. setPlaylists replaces
 * the whole list and redraws every row. onBindViewHolder loads the thumbnail with Glide, turns
 * reserved names into localized titles, sends row and menu taps to the nullable listener, and sets
 * the visibility of the more button or the indicator. hideButtons is read on each bind, so a
 * change only reaches rows bound after it. Each bind also replaces dbHelper with a new helper for
 * that row's favoriteId.
 */
package com.cyvero.gsplayer.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.vholder.PlaylistHolder
import com.cyvero.gsplayer.callback.CallbackPlaylistOnClickListener
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongSqLiteHelperDB
import com.cyvero.gsplayer.model.Playlist
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import java.util.Locale

class AdapterPlaylist(
    private val context: Context?,
    hideButtons: Boolean,
    private val clickListener: CallbackPlaylistOnClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {

    // Starts from the constructor argument; can also be set from outside when needed
    var hideButtons: Boolean = hideButtons
    /**
     * Owned by the adapter. setPlaylists copies the caller's elements into it, so later changes to
     * the caller's list show up only after another setPlaylists call.
     */
    private val playlists: ArrayList<Playlist> = ArrayList()
    /**
     * Rewritten on every bind, so it holds the helper for whichever row was bound last, not for
     * any fixed position.
     */
    var dbHelper: PlaylistSongSqLiteHelperDB? = null

    override fun getSectionName(position: Int): String {
        // The fast-scroll bubble shows the first character of name, upper-cased in the default
        // locale. A null name gives the text "NULL".
        return playlists[position].name?.take(1).toString().uppercase(Locale.getDefault())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns PlaylistHolder.
        holder as PlaylistHolder
        val playlist = playlists[position]
        // The thumbnail is loaded only when the holder has a context. thumbImage is
        // force-unwrapped, so a null view throws here.
        holder.context?.let {
            Glide.with(it)
                .load(playlist.imageResId)
                .into(holder.thumbImage!!)
        }

        // Reserved name values are shown as localized titles. Any other value, including null, is
        // shown as it is, since equals on a null String returns false.
        if (playlist.name.equals("DEFAULT_FAVORITE")) {
            holder.nameText.text = holder.context?.getString(R.string.favorite_song)
        }
        else if (playlist.name.equals("TABLE_RECENT_ADDED")) {
            holder.nameText.text = holder.context?.getString(R.string.favorite_recent_added)
        }
        else if (playlist.name.equals("TABLE_LAST_PLAYING")) {
            holder.nameText.text = holder!!.context?.getString(R.string.favorite_last_playing)
        }
        else if (playlist.name.equals("TABLE_MOST_PLAYING")) {
            holder.nameText.text = holder.context?.getString(R.string.favorite_most_playing)
        }
        else {
            holder.nameText.text = playlist.name
        }

        holder.nameText.setTextColor(Color.WHITE)

        // A new helper is built for this row's favoriteId each time a row is bound.
        dbHelper = PlaylistSongSqLiteHelperDB(context, playlist.favoriteId)

        // position is captured when the row is bound, so the callback reports the index the row
        // had at that bind.
        holder.itemView.setOnClickListener {
            clickListener?.onPlaylistClicked(
                playlist,
                position
            )
        }
        holder.moreButton.setOnClickListener {
            clickListener?.onPlaylistMenuClicked(
                playlist,
                holder.moreButton
            )
        }
        // When hideButtons is true, only the more button is hidden and the indicator keeps its
        // current state. Otherwise only row 0 shows the indicator, and other rows use INVISIBLE,
        // so they keep its space.
        if (hideButtons) {
            holder.moreButton.visibility = View.GONE
        } else if (position == 0) {
            holder.indicatorView.visibility = View.VISIBLE
        } else {
            holder.indicatorView.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return PlaylistHolder(context, inflater, parent)
    }

    override fun getItemCount(): Int {
        return playlists.size
    }

    /**
     * The old contents are dropped before the new ones are copied in. notifyDataSetChanged then
     * rebinds every visible row.
     */
    fun setPlaylists(playlistArrayList: ArrayList<Playlist>) {
        playlists.clear()
        playlists.addAll(playlistArrayList)
        notifyDataSetChanged()
    }

}
