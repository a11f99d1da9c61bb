/*
 * Adds small helpers to a bottom-sheet dialog: a short toast that does nothing when detached,
 * binding and unbinding the video player service through the host activity, and a view cache
 * emptied when the view is destroyed.
 */
package com.cyvero.gsplayer.base

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import android.widget.Toast
import es.dmoral.toasty.Toasty
import com.cyvero.gsplayer.service.VideoPlayerService

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Cleared in onDestroyView after super.onDestroyView().
     */
    private val viewCache = mutableMapOf<Int, View>()

    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun showToast(message: String?) {
        context?.let { Toasty.normal(it, message, Toast.LENGTH_SHORT).show() }
    }

    fun bindVideoService(connection: ServiceConnection) {
        // The activity, not the fragment, holds the binding. unbindService below uses the same
        // activity, since Android requires the same Context for binding and unbinding.
        val i = Intent(requireContext(), VideoPlayerService::class.java)
        // BIND_AUTO_CREATE makes binding create the service if it is not running.
        requireActivity().bindService(i, connection, Context.BIND_AUTO_CREATE)
    }

    fun unbindService(connection: ServiceConnection, isBound: Boolean) {
        // The caller tracks isBound. When it is false nothing is unbound, and any exception from
        // unbinding is swallowed.
        if (isBound) {
            try {
                requireActivity().unbindService(connection)
            } catch (_: Exception) {
            }
        }
    }
}
