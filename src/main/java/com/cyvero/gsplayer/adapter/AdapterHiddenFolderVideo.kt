/*
 * Shows a list of folders, each with a toggle that adds its path to a block list or removes it.
 * setData copies both the folders and the blocked paths into the adapter's own lists and redraws
 * everything. onBindViewHolder then checks each row's path against listBlock to choose the icon
 * and the row's opacity. A tap on the toggle edits listBlock in place and updates only that row's
 * icon and alpha, without notifying the adapter.
 */
package com.cyvero.gsplayer.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.model.Folder

class AdapterHiddenFolderVideo(
    val context: Context?,
    listener: OnVideoHiddenFolderClickListener,
    val isSongMode: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class HiddenFolderVideoViewHolder(context: Context?, inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.item_folder_video_hiden, parent, false
            )
        ) {
        /**
         * Kept on the holder so binding can read string resources; when it is null, the type label
         * resolves to null.
         */
        val context: Context? = context
        val tvFolderName: TextView = itemView.findViewById(R.id.tvFolderName)
        val tvPathFolder: TextView = itemView.findViewById(R.id.tvPathFolder)
        val btnHide: ImageView = itemView.findViewById(R.id.btnHide)

    }

    interface OnVideoHiddenFolderClickListener {
    }

    var listFolder = ArrayList<Folder>()
    var listBlock = ArrayList<String>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vHolder = holder as HiddenFolderVideoViewHolder
        val model: Folder = listFolder.get(position)
        val isSongModeFinal = isSongMode
        vHolder.tvFolderName.text = model.name

        // The path line joins the count, a label chosen by isSongMode and the folder path; count
        // 12 and path /a/b give "12 <label> - /a/b".
        val typeHint =
            if (isSongModeFinal) vHolder.context?.getString(R.string.title_songs) else vHolder.context?.getString(
                R.string.title_video
            )
        vHolder.tvPathFolder.text = "${model.count} $typeHint" + " - " + model.path

        // Blocked paths are drawn at half opacity (0.5) and unblocked ones at full opacity (1).
        var fadeLevel: Float

        if (listBlock.contains(model.path)) {
            vHolder.btnHide.setImageResource(R.drawable.ic_hide)
            fadeLevel = 0.5F
        } else {
            vHolder.btnHide.setImageResource(R.drawable.ic_show)
            fadeLevel = 1F
        }

        vHolder.itemView.alpha = fadeLevel

        // The click handler reads listBlock when the tap happens, not the state seen at bind time,
        // so repeated taps flip the path in and out of the list.
        vHolder.btnHide.setOnClickListener {
            fadeLevel = if (listBlock.contains(model.path)) {
                listBlock.remove(model.path.toString())
                vHolder.btnHide.setImageResource(R.drawable.ic_show)
                1F
            } else {
                listBlock.add(model.path.toString())
                vHolder.btnHide.setImageResource(R.drawable.ic_hide)
                0.5F
            }
            vHolder.itemView.alpha = fadeLevel
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return HiddenFolderVideoViewHolder(context, inflater, parent)
    }

    /**
     * Both lists are cleared and refilled from copies of the elements, so later toggles change
     * listBlock and not the caller's listBlockOlder.
     */
    fun setData(list: ArrayList<Folder>, listBlockOlder: ArrayList<String>) {
        listFolder.clear()
        listFolder.addAll(list)
        listBlock.clear()
        listBlock.addAll(listBlockOlder)
        Log.e("BlockData", listBlock.toString())
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return listFolder.size
    }
}
