/*
 * Binds the YouTube, music and video player services each time the fragment resumes and unbinds
 * them in onDestroy, keeping each service reference in a public field. Each ServiceConnection
 * casts the returned IBinder to that service's binder class, stores binder.service, then reports
 * through listener. The listener defaults to the fragment itself, so subclasses react by
 * overriding the empty callbacks. The fields are filled only when a connection arrives, so code
 * reading them must allow null until then.
 */
package com.cyvero.gsplayer.base

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.view.View
import com.cyvero.gsplayer.callback.OnBindAllServiceConnectionActivity
import com.cyvero.gsplayer.service.MusicPlayerService
import com.cyvero.gsplayer.service.VideoPlayerService
import com.cyvero.gsplayer.service.YoutubePlayerService

abstract class BaseAllServiceConnectionFragment : BaseFragment(), OnBindAllServiceConnectionActivity {

    var youtubeService: YoutubePlayerService? = null
    var musicService: MusicPlayerService? = null
    var videoService: VideoPlayerService? = null
    /**
     * Reassigning this sends the connection callbacks to another receiver. Setting it to null
     * silences them, but the service fields are still filled.
     */
    var listener: OnBindAllServiceConnectionActivity? = this

    override fun onVideoServiceConnected() {}

    override fun onMusicServiceConnected() {}

    override fun onServicesBound() {}

    override fun onVideoServiceDisconnected() {}

    override fun onMusicServiceDisconnected() {}

    override fun onServicesUnbound() {}

    private val youtubeConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The as cast throws ClassCastException if the service returns a binder of another
            // type.
            val binder = service as YoutubePlayerService.YoutubeServiceBinder
            youtubeService = binder.service
            listener?.onServicesUnbound()
        }

        override fun onServiceDisconnected(className: ComponentName) {
            listener?.onServicesBound()
        }
    }

    private val musicConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as MusicPlayerService.MusicServiceBinder
            musicService = binder.service
            listener?.onMusicServiceConnected()
        }

        override fun onServiceDisconnected(className: ComponentName) {
            listener?.onMusicServiceDisconnected()
        }
    }

    private val videoConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as VideoPlayerService.VideoServiceBinder
            videoService = binder.service
            listener?.onVideoServiceConnected()
        }

        override fun onServiceDisconnected(className: ComponentName) {
            listener?.onVideoServiceDisconnected()
        }
    }

    /**
     * All three binds run after super.onResume().
     */
    override fun onResume() {
        super.onResume()
        bindVideoService(videoConnection)
        bindMusicService(musicConnection)
        bindYoutubeService(youtubeConnection)
    }

    override fun onDestroy() {
        super.onDestroy()
        // unbindService throws IllegalArgumentException when the connection is not registered, so
        // any failure here is swallowed. The music and YouTube connections are released through
        // the base-class helpers instead.
        try {
            requireContext().unbindService(videoConnection)
        } catch (_: Exception) {
        }
        unbindMusicService(musicConnection)
        unbindYoutubeService(youtubeConnection)
    }

    /**
     * Cleared in onDestroyView after super.onDestroyView().
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
