/*
 * Keeps VideoPlayerService bound while the fragment lives. It binds on every onResume and unbinds
 * in onDestroy, swallowing any failure. The bound service lands in videoService, and the fragment
 * itself, as OnVideoServiceConnectionBinder, receives onConnected and onDisconnected.
 */
package com.cyvero.gsplayer.base

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.view.View

import com.cyvero.gsplayer.callback.OnVideoServiceConnectionBinder
import com.cyvero.gsplayer.service.VideoPlayerService

abstract class BaseVideoServiceConnectionFragment : BaseFragment(), OnVideoServiceConnectionBinder {
    /**
     * Reading this before onServiceConnected throws UninitializedPropertyAccessException, so use
     * it from onConnected onward.
     */
    lateinit var videoService: VideoPlayerService
  private var viewCache5: MutableMap<Int, View> = LinkedHashMap()

    private var serviceBinderListener: OnVideoServiceConnectionBinder? = this
    private val serviceConnection: ServiceConnection = object : ServiceConnection{
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            videoService = (service as VideoPlayerService.VideoServiceBinder).service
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

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Unbinds through requireContext, the same context bindVideoService binds with; a
            // connection that was never bound throws and the exception is ignored.
            requireContext().unbindService(serviceConnection)
        } catch (e: Exception) {
        }
    }

    override fun clearViews() {
        viewCache5.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }


    override fun onResume() {
        super.onResume()
        bindVideoService(serviceConnection)
    }


}
