package com.cyvero.gsplayer.base

import android.content.Intent
import android.content.ServiceConnection
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.internal.ManufacturerUtils
import com.cyvero.gsplayer.service.VideoPlayerService

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Cleared in T0 after super.T0().
     */
    private val viewCache = mutableMapOf<Int, View>()

    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun T0() {
        super.T0()
        clearViewCache()
    }

    fun showToast(message: String?) {
        f0()?.let { ManufacturerUtils.t2(it, message, 0, 2) }
    }

    fun bindVideoService(connection: ServiceConnection) {
        val i = Intent(q1(), VideoPlayerService::class.java)
        // Flag 1 is Context.BIND_AUTO_CREATE, so binding creates the service if it is not running.
        p1().bindService(i, connection, 1)
    }

    /**
     * Unbinding runs only when isBound is true. Any exception from unbindService is ignored.
     */
    fun unbindService(connection: ServiceConnection, isBound: Boolean) {
        if (isBound) {
            try {
                p1().unbindService(connection)
            } catch (_: Exception) {
            }
        }
    }
}
