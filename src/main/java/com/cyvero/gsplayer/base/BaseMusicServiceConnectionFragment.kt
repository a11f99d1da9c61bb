/*
 * Keeps MusicPlayerService bound while the fragment lives. It binds on every onResume, unbinds in
 * onDestroy and stores the binder's service in musicService. It forwards connect and disconnect to
 * the fragment itself through OnMusicServiceConnectionBinder, so subclasses react in onConnected
 * and onDisconnected.
 */
package com.cyvero.gsplayer.base

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.view.View

import com.cyvero.gsplayer.callback.OnMusicServiceConnectionBinder
import com.cyvero.gsplayer.service.MusicPlayerService

abstract class BaseMusicServiceConnectionFragment : BaseFragment(), OnMusicServiceConnectionBinder {
     var musicService: MusicPlayerService? = null
    private var viewCache4: MutableMap<Int, View> = LinkedHashMap()
    private var serviceBinderListener: OnMusicServiceConnectionBinder? = this
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Null until the first connection, and onServiceDisconnected does not reset it.
            musicService = (service as MusicPlayerService.MusicServiceBinder).service
            if (serviceBinderListener != null) {
                serviceBinderListener!!.onConnected()
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            if (serviceBinderListener != null) {
                serviceBinderListener!!.onDisconnected()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Overrides the base clearViews rather than extending it, so only viewCache4 is cleared.
     */
    override fun clearViews() {
        viewCache4.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindMusicService(serviceConnection)
    }

    override fun onResume() {
        super.onResume()
        bindMusicService(serviceConnection)
    }
}
