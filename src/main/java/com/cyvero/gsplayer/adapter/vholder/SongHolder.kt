/*
 * Inflates one song row and fills it from a Song. The album art is requested through Glide from
 * the media store's album-art URI for the song's albumId. The title goes into albumNameText, and
 * durationText shows the duration and album joined by " - ", with a string resource standing in
 * for either missing value.
 */
package com.cyvero.gsplayer.adapter.vholder

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.bumptech.glide.Glide
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.utils.AppConstants
import com.cyvero.gsplayer.utils.AppUtils

class SongHolder(
    private val context: Context?,
    inflater: LayoutInflater,
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.item_song, parent, false)
) {

    var thumbImage: ShapeableImageView = itemView.findViewById(R.id.imgThumb)
    var albumNameText: TextView = itemView.findViewById(R.id.tv_album_name)
    var durationText: TextView = itemView.findViewById(R.id.tv_duration)
    var moreButton: ImageButton = itemView.findViewById(R.id.btn_more_album)

    fun bindSong(song: Song) {
        // Without a context no image request is made, so thumbImage keeps whatever it showed
        // before this holder was reused.
        context?.let {
            // withAppendedId adds the id as the last path segment, so albumId 42 yields
            // .../albumart/42. The placeholder stays shown until that image loads.
            Glide.with(it)
                .load(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), song.albumId))
                .placeholder(AppConstants.randomThumbnail)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(thumbImage)
        }

        albumNameText.text = song.title

        //Set duration
        val duration = song.duration?.let { AppUtils.formatDuration(it.toLong()) } ?: context?.getString(R.string.unknow)
        val albumName = song.album ?: context?.getString(R.string.unknow)
        // For example, if formatDuration returns "3:25" and the album is "Blue", the row reads
        // "3:25 - Blue".
        val combinedText = "$duration - $albumName"
        durationText.text = combinedText
    }
}
