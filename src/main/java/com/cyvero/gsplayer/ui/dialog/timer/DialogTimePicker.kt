package com.cyvero.gsplayer.ui.dialog.timer

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.widget.TimePickerView

/**
 * The sleep-timer dialog: a minute/second picker whose choice is sent to the player service that
 * [mode] names (0 music, 1 video) by TimePickerListener, which also closes the dialog.
 */
object DialogTimePicker {

    @JvmStatic
    fun showDialogTimePicker(context: Context, mode: Int) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_picktime)
        val window = dialog.window!!
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only the picker's own buttons close it.
        dialog.setCancelable(false)
        val timePicker = dialog.findViewById<TimePickerView>(R.id.timePicker)
        timePicker.setTimePickerListener(TimePickerListener(mode, context, dialog))
        dialog.show()
    }
}
