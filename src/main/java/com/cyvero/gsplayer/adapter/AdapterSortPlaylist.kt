/*
 * Lists playlists for a RecyclerView, with a section letter for the fast-scroll bubble. Callers
 * fill playlists directly. getItemCount and onBindViewHolder read it by position, so any change
 * needs the usual RecyclerView notify calls. Each row gets a thumbnail from the playlist's image
 * resource and a title. Four reserved names are replaced by localized strings.
 */
package com.cyvero.gsplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.vholder.SortPlaylistHolder
import com.cyvero.gsplayer.model.Playlist
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import java.util.Locale

class AdapterSortPlaylist( val context : Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    FastScrollRecyclerView.SectionedAdapter {
    /**
     * Mutable and replaceable from outside; the adapter never signals its own changes.
     */
    var playlists = ArrayList<Playlist>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        return SortPlaylistHolder(context, layoutInflater, parent)
    }

    override fun getItemCount(): Int {
        return playlists.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SortPlaylistHolder
        val playlist = playlists[position]
        // Nothing is loaded when the holder's context is null.
        viewHolder.context?.let { Glide.with(it).load(playlist.imageResId).into(viewHolder.thumbImage) }
        // Built-in lists are stored under these fixed names and shown through string resources;
        // with a null context the title becomes null.
        if (playlist.name == "DEFAULT_FAVORITE") {
            viewHolder.playlistNameText.text = viewHolder.context?.getString(R.string.favorite_song)
        } else if (playlist.name == "TABLE_RECENT_ADDED") {
            viewHolder.playlistNameText.text = viewHolder.context?.getString(R.string.favorite_recent_added)
        } else if (playlist.name == "TABLE_LAST_PLAYING") {
            viewHolder.playlistNameText.text = viewHolder.context?.getString(R.string.favorite_last_playing)
        } else if (playlist.name == "TABLE_MOST_PLAYING") {
            viewHolder.playlistNameText.text = viewHolder.context?.getString(R.string.favorite_most_playing)
        } else {
            viewHolder.playlistNameText.text = playlist.name
        }
    }

    override fun getSectionName(position: Int): String {
        // Takes the first character and uppercases it in the default locale. "rock" gives "R" and
        // an empty name gives "". A null name gives "NULL", because null.toString() is the text
        // "null".
        return playlists[position].name?.take(1).toString().uppercase(Locale.getDefault())
    }
}
