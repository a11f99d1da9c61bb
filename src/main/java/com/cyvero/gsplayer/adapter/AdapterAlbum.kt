/*
 * Shows albums in a RecyclerView and gives each row a letter label for the fast-scroll bar.
 * updateAlbums refills the shared albums list and redraws every row. onBindViewHolder then reads
 * that list by position to set the pin icon, cover art, title and song count. It also sends row
 * taps and more-button taps to the optional click listener. Changes made to albums directly only
 * show once the adapter is notified.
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
import com.cyvero.gsplayer.adapter.vholder.AlbumHolder
import com.cyvero.gsplayer.callback.CallbackAlbumOnClickListener
import com.cyvero.gsplayer.model.Album
import com.cyvero.gsplayer.utils.AppConstants
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import java.util.Locale

class AdapterAlbum constructor(
    val context: Context?,
    private val clickListener: CallbackAlbumOnClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {

    var albums = ArrayList<Album>()

    override fun getSectionName(position: Int): String {
        // The label is the first character uppercased with Locale.ROOT, so "abbey road" gives "A".
        // An empty name gives "", and a null name gives "NULL" because toString on null yields
        // "null".
        return albums[position].albumName?.take(1).toString().uppercase(Locale.ROOT)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val albumHolder = holder as AlbumHolder
        val album = albums[position]

        // Both branches set the icon because holders are recycled, so a row would otherwise keep
        // the previous row's icon.
        if (albumHolder.pinChecker.isAlbumPinned(album)) {
            albumHolder.pinIcon.visibility = View.VISIBLE
        } else {
            albumHolder.pinIcon.visibility = View.GONE
        }

        albumHolder.context?.let {
            Glide.with(it)
                .load(
                    ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"),
                        album.id
                    )
                )
                .placeholder(AppConstants.randomThumbnail)
                .into(albumHolder.thumbnail)
        }

        albumHolder.titleText.text = album.albumName
        // With 12 tracks this reads "12 " plus the songs string; with no holder context the suffix
        // becomes "null".
        albumHolder.songsText.text = album.trackCount.toString() + " " + albumHolder.context?.getString(R.string.songs)
        albumHolder.titleText.isSelected = true

        // Both listeners capture the album and position as they were at bind time.
        albumHolder.itemView.setOnClickListener {
            onAlbumClick(album, position, it)
        }

        albumHolder.moreButton.setOnClickListener {
            onMoreClick(album, position, albumHolder, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return AlbumHolder(context, inflater, parent)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateAlbums(listPin: ArrayList<Album>, listQuery: ArrayList<Album>) {
        // Pinned albums come first, then query results, appended as given, so an album in both
        // lists appears twice.
        albums.clear()
        albums.addAll(listPin)
        albums.addAll(listQuery)
        notifyDataSetChanged()
    }

    private fun onAlbumClick(item: Album, position: Int, view: View?) {
        clickListener?.onAlbumClicked(item, position)
    }

    private fun onMoreClick(item: Album, position: Int, holder: AlbumHolder, view: View?) {
        clickListener?.onAlbumMenuClicked(item, position, holder.moreButton)
    }

    override fun getItemCount(): Int {
        return albums.size
    }
}
