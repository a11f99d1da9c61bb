/*
 * An (Int) -> Unit callback that looks up rvListSong on every call and jumps it, without
 * animation, to the given adapter position.
 */
package com.cyvero.gsplayer.ui.activity.list

import androidx.recyclerview.widget.RecyclerView
import com.cyvero.gsplayer.R

internal class ListSongActScrollToPositionListener(private val activity: ListSongAct) : (Int) -> Unit {
    override fun invoke(position: Int) {
        activity.findViewById<RecyclerView>(R.id.rvListSong).scrollToPosition(position)
    }
}
