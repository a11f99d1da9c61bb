/*
 * Shows or hides the status bar, navigation bar and display cutout for a window. It uses the
 * WindowInsetsController on API 30 and later, and the older systemUiVisibility flags before that.
 */
package com.cyvero.gsplayer.utils

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsets

object SystemUiUtils {
    fun setSystemBarsVisible(window: Window, visible: Boolean) {
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The !! assertions throw NullPointerException if the decor view has no insets
                // controller.
                window.decorView.windowInsetsController!!.show(WindowInsets.Type.statusBars())
                window.decorView.windowInsetsController!!.show(WindowInsets.Type.navigationBars())
                window.decorView.windowInsetsController!!.show(WindowInsets.Type.displayCutout())
            } else {
                // This assignment replaces all flags, clearing the hide flags, while the layout
                // flags keep content drawn behind the now visible bars.
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.decorView.windowInsetsController!!.hide(WindowInsets.Type.statusBars())
                window.decorView.windowInsetsController!!.hide(WindowInsets.Type.navigationBars())
                window.decorView.windowInsetsController!!.hide(WindowInsets.Type.displayCutout())
            } else {
                // IMMERSIVE together with HIDE_NAVIGATION lets the user reveal the bars by swiping
                // in from an edge.
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
            }
        }
    }
}
