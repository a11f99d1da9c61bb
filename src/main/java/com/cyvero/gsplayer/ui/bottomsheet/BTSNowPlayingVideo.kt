/*
 * Lists the player service's current playlist in a bottom sheet and lets a tap jump playback to
 * that entry. onViewCreated builds the adapter and RecyclerView, onResume binds to
 * VideoPlayerService, and onServiceConnected copies the service playlist and current index into
 * the adapter before redrawing. Tapping an item moves the service to that position, starts
 * playback and dismisses. onDestroy unbinds.
 */
package com.cyvero.gsplayer.ui.bottomsheet

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterNowPlayingVideo
import com.cyvero.gsplayer.base.BaseBottomSheetDialog
import com.cyvero.gsplayer.model.VideoItem
import com.cyvero.gsplayer.service.VideoPlayerService

class BTSNowPlayingVideo : BaseBottomSheetDialog() {

    private lateinit var adapterNowPlaying: AdapterNowPlayingVideo
    private var playerService: VideoPlayerService? = null
    /**
     * Local copy of the service playlist, cleared and refilled on every connection.
     */
    private val videoList = ArrayList<VideoItem>()
    var isServiceBound = false
    override fun getTheme(): Int = R.style.CustomBottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bts_now_playing, container, false)
        return view
    }

    private val viewCache = mutableMapOf<Int, View>()

    private fun findViewCached(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder = service as VideoPlayerService.VideoServiceBinder
            playerService = binder.service
            isServiceBound = true
            videoList.clear()
            // A null service or playlist yields an empty list, and a null index falls back to 0.
            videoList.addAll(playerService?.playlist ?: emptyList())
            // Highlights the row at the service's index, e.g. currentIndex 2 marks the third row.
            adapterNowPlaying.selectedPosition = playerService?.currentIndex ?: 0
            adapterNowPlaying.listVideo.clear()
            adapterNowPlaying.listVideo.addAll(videoList)
            adapterNowPlaying.notifyDataSetChanged()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            isServiceBound = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindService(serviceConnection,isServiceBound)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onResume() {
        super.onResume()
        // Binding happens after onViewCreated, so adapterNowPlaying is initialized before
        // onServiceConnected writes to it.
        bindVideoService(serviceConnection)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapterNowPlaying = AdapterNowPlayingVideo(
            requireContext(),
            object : AdapterNowPlayingVideo.OnVideoItemClickListener {
                override fun onVideoClick(item: VideoItem, position: Int) {
                    // Without a connected service the tap only dismisses the sheet.
                    playerService?.let { service ->
                        service.currentIndex = position
                        // The adapter position is used as the service index, which holds because
                        // the adapter list is a copy of the service playlist in the same order.
                        service.startPlayback()
                    }
                    dismiss()
                }
            })
        (findViewCached(R.id.rvNowPlayingVideo) as RecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = adapterNowPlaying
        }
    }

}
