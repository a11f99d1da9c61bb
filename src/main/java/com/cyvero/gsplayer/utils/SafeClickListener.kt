/*
 * Debounces clicks: onClick drops any click within debounceInterval milliseconds (default 1000) of
 * the last accepted one, timed with elapsedRealtime, and setSafeOnClickListener installs it with
 * that default.
 */
package com.cyvero.gsplayer.utils

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    var debounceInterval: Int = 1000,
    val onSafeCLick: (View) -> Unit
) : View.OnClickListener {
    private var lastClickTime: Long = 0
    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceInterval) return
        lastClickTime = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }
}

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}
