package com.cyvero.gsplayer.adapter.vholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.db.pin.AppPinDaoDB
import com.cyvero.gsplayer.db.pin.AppPinHelperDB

/**
 * Row holder for item_artist. favoriteChecker answers from the pin database whether the row's
 * artist is pinned, so the adapter can show checkIcon.
 */
class ArtistHolder(
    val context: Context?,
    inflater: LayoutInflater,
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.item_artist, parent, false)
) {

    var thumbnail: ImageView = itemView.findViewById(R.id.imgThumb)
    var nameText: TextView = itemView.findViewById(R.id.tvArtistName)
    var songsText: TextView = itemView.findViewById(R.id.tvSongs)
    var moreButton: ImageButton = itemView.findViewById(R.id.btnMore)
    var checkIcon: ImageView = itemView.findViewById(R.id.imgPin)

    val favoriteChecker = AppPinDaoDB(AppPinHelperDB(context))
}
