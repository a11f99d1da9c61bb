/*
 * RecyclerView adapter that shows folders and then songs in one scroll. Positions below
 * folders.size are folders. Every later position is a song, offset by folders.size.
 * getItemViewType, onBindViewHolder and getItemCount all rely on that split. updateData copies the
 * callers' items into private lists, so edits to the caller's lists show only after the next
 * updateData.
 */
package com.cyvero.gsplayer.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.vholder.SongHolder
import com.cyvero.gsplayer.callback.CallbackFolderOnClickListener
import com.cyvero.gsplayer.model.Folder
import com.cyvero.gsplayer.model.Song

/**
 * Lists music folders, then (when given) the songs of the current folder. Taps go to the
 * listener's folder or song callback with the row's index within its own list.
 */
class FolderAdapter(
    val context: Context?,
    private val listener: CallbackFolderOnClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled only by updateData; both lists start empty, so the adapter shows nothing until then.
     */
    private val folders = ArrayList<Folder>()
    private val songs = ArrayList<Song>()

    /** Replaces both lists; a null song list leaves only folders. */
    @SuppressLint("NotifyDataSetChanged")
    fun updateData(folderList: ArrayList<Folder>, songList: ArrayList<Song>?) {
        folders.clear()
        folders.addAll(folderList)
        songs.clear()
        songList?.let { songs.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 3 folders and 5 songs, positions 0 to 2 are folder rows and 3 to 7 are
        // song rows.
        return if (position < folders.size) ViewType.TYPE_FOLDER.type else ViewType.TYPE_SONG.type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == ViewType.TYPE_FOLDER.type) {
            // The holder class chosen here decides which branch of onBindViewHolder binds the row.
            FolderHolder(context, inflater, parent)
        } else {
            SongHolder(context, inflater, parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FolderHolder) {
            val folder = folders[position]
            holder.nameText.text = folder.name
            // "12 <songs> - /storage/emulated/0/Music"
            holder.pathText.text =
                "${folder.count} ${holder.context?.getString(R.string.title_songs)} - ${folder.path}"
            // For folders the adapter position captured at bind time is also the folder's index.
            holder.itemView.setOnClickListener { listener?.onFolderClicked(folder, position) }
        } else if (holder is SongHolder) {
            // Example: with 3 folders, position 4 gives songIndex 1, the second song; the listener
            // gets this index, not the adapter position.
            val songIndex = position - folders.size
            val song = songs[songIndex]
            holder.bindSong(song)
            holder.itemView.setOnClickListener { listener?.onSongClicked(song, songIndex) }
        }
    }

    override fun getItemCount(): Int {
        // The total covers both lists, so an empty song list leaves only folder rows.
        return folders.size + songs.size
    }

    /**
     * Inflates item_folder_video without attaching it; moreButton is looked up alongside the two
     * text views.
     */
    class FolderHolder(val context: Context?, inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_folder_video, parent, false)) {
        val nameText: TextView = itemView.findViewById(R.id.tvFolderName)
        val pathText: TextView = itemView.findViewById(R.id.tvPathFolder)
        val moreButton: ImageView = itemView.findViewById(R.id.btnMore)
    }
}
