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
 * Row holder for item_album. pinChecker answers from the pin database whether the row's album is
 * pinned, so the adapter can show pinIcon.
 */
class AlbumHolder(
    val context: Context?,
    inflater: LayoutInflater,
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.item_album, parent, false)
) {

    var thumbnail: ImageView = itemView.findViewById(R.id.imgThumb)
    var titleText: TextView = itemView.findViewById(R.id.tvTitle)
    var songsText: TextView = itemView.findViewById(R.id.tvSongs)
    var moreButton: ImageButton = itemView.findViewById(R.id.btnMore)
    var pinIcon: ImageView = itemView.findViewById(R.id.imgPin)

    val pinChecker = AppPinDaoDB(AppPinHelperDB(context))
}
