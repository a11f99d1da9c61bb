/*
 * Lists video folders in a RecyclerView, one row per folder, showing its name, video count and
 * path. Binding reads the folders list by position. A tap on a row passes that folder to the
 * required listener. Callers fill folders directly and must notify the adapter themselves.
 */
package com.cyvero.gsplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.model.Folder

class AdapterFolderVideo constructor(
    val context: Context?,
    private val listener: OnVideoDirectoryClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var folders = ArrayList<Folder>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val directoryHolder = holder as VideoDirectoryViewHolder
        val folder = folders[position]
        directoryHolder.nameText.text = folder.name
        // A folder of 12 videos at /sdcard/Movies reads "12 " + the title_video string + " -
        // /sdcard/Movies". With no holder context the middle part becomes "null".
        directoryHolder.pathText.text = folder.count.toString() + " " + directoryHolder.context?.getString(R.string.title_video) + " - " + folder.path

        directoryHolder.itemView.setOnClickListener {
            onFolderClick(folder, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return VideoDirectoryViewHolder(context, inflater, parent)
    }

    /**
     * Only the folder reaches the listener; the position and view are not passed on.
     */
    private fun onFolderClick(folder: Folder, view: View?) {
        listener.onDirectoryClicked(folder)
    }

    override fun getItemCount(): Int {
        return folders.size
    }

    class VideoDirectoryViewHolder(val context: Context?, inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_folder_video, parent, false)) {

        val nameText: TextView = itemView.findViewById(R.id.tvFolderName)
        val pathText: TextView = itemView.findViewById(R.id.tvPathFolder)
        val moreButton: ImageView = itemView.findViewById(R.id.btnMore)
    }

    interface OnVideoDirectoryClickListener {
        fun onDirectoryClicked(folder: Folder)
    }

}
