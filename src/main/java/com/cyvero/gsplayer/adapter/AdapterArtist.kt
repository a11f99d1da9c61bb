/*
 * Shows artists in a RecyclerView with a first-letter label per row for the fast-scroll bar.
 * updateArtists refills the shared artists list and redraws everything. Each bind reads that list
 * by position to set the favorite check icon, art, name and song count. Taps on the row or the
 * more button look the artist up again by position and pass it to the optional listener.
 */
package com.cyvero.gsplayer.adapter

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.vholder.ArtistHolder
import com.cyvero.gsplayer.callback.CallbackArtistOnClickListener
import com.cyvero.gsplayer.model.Artist
import com.cyvero.gsplayer.utils.AppConstants
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import java.util.Locale

class AdapterArtist constructor(
    val context: Context?,
    private val clickListener: CallbackArtistOnClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {

    var artists = ArrayList<Artist>()

    override fun getSectionName(position: Int): String {
        // Uppercases with the device's default locale, so case rules follow the device language.
        // An empty name gives "" and a null name gives "NULL".
        return artists[position].name?.take(1).toString().uppercase(Locale.getDefault())
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val artistHolder = holder as ArtistHolder
        val artist = artists[position]

        // Both branches set visibility because recycled holders would otherwise keep the last
        // row's icon.
        if (artistHolder.favoriteChecker.isArtistPinned(artist)) {
            artistHolder.checkIcon.visibility = View.VISIBLE
        } else {
            artistHolder.checkIcon.visibility = View.GONE
        }

        // Art is keyed by the artist's id, which must be non-null here. The !! throws
        // NullPointerException otherwise, but only when the holder has a context.
        artistHolder.context?.let {
            Glide.with(it)
                .load(
                    ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"),
                        artist.id!!
                    )
                )
                .placeholder(AppConstants.randomThumbnail)
                .into(artistHolder.thumbnail)
        }

        artistHolder.nameText.text = artist.name
        // For example 7 tracks gives "7 " plus the songs string; with no holder context the suffix
        // becomes "null".
        artistHolder.songsText.text = artist.trackCount.toString() + " " + artistHolder.context?.getString(R.string.songs)
        artistHolder.nameText.isSelected = true

        artistHolder.itemView.setOnClickListener {
            onArtistClick(position, it)
        }

        artistHolder.moreButton.setOnClickListener {
            onMoreClick(position, artistHolder, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return ArtistHolder(context, inflater, parent)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateArtists(listPin: ArrayList<Artist>, listQuery: ArrayList<Artist>) {
        // Pinned artists come first, then query results, with no merging of repeats.
        artists.clear()
        artists.addAll(listPin)
        artists.addAll(listQuery)
        notifyDataSetChanged()
    }

    private fun onArtistClick(position: Int, view: View?) {
        // The artist is read from the list at tap time using the position captured at bind time.
        // With no listener, nothing is read.
        clickListener?.let {
            val artistFound = artists[position]
            it.onArtistClicked(artistFound, position)
        }
    }

    private fun onMoreClick(position: Int, holder: ArtistHolder, view: View?) {
        clickListener?.let {
            val artist = artists[position]
            it.onArtistMenuClicked(artist, position, holder.moreButton)
        }
    }

    override fun getItemCount(): Int {
        return artists.size
    }
}
