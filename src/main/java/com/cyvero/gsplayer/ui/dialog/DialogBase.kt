/*
 * Base for untitled, non-cancelable dialogs that fill the screen width, centre vertically and show
 * a transparent window background; subclasses set their content in initContent, which runs during
 * this constructor.
 */
package com.cyvero.gsplayer.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

abstract class DialogBase(context: Context): Dialog(context) {

    init {
        // Must come before initContent, since Android rejects window feature requests once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initContent()
        setCancelable(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val layoutParams  = WindowManager.LayoutParams()
        layoutParams.copyFrom(window!!.attributes)
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.CENTER
        window!!.attributes = layoutParams
    }

    abstract fun initContent()
}
