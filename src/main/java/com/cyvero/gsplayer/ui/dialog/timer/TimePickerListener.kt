/*
 * Turns a time chosen in a TimePickerView into a timer command for the music or video player
 * service, picked by mode. It shows a toast with the chosen time and closes the dialog, whether
 * the user confirms or cancels.
 */
package com.cyvero.gsplayer.ui.dialog.timer

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.cyvero.gsplayer.service.MusicPlayerService
import com.cyvero.gsplayer.service.VideoPlayerService
import com.cyvero.gsplayer.widget.TimePickerView

class TimePickerListener(private val mode: Int, private val context: Context, private val dialog: Dialog) : TimePickerView.OnTimePickerListener{

    /**
     * time is only shown to the user, while l is sent to the service as a Long extra.
     */
    override fun onTimePicked(time: String, l:Long) {
        var intent: Intent? = null
        when (mode) {
            0 -> {
                intent = Intent(context, MusicPlayerService::class.java)
                Toast.makeText(context, context.getString(com.cyvero.gsplayer.R.string.music_has_stop)+"\n "+time, Toast.LENGTH_LONG).show()
            }
            1 -> {
                intent = Intent(context, VideoPlayerService::class.java)
                Toast.makeText(context, context.getString(com.cyvero.gsplayer.R.string.video_has_stop)+"\n "+time, Toast.LENGTH_LONG).show()
            }
        }
        // The action and the extra key are the same string, so one constant names both the command
        // and its value.
        intent?.action = "com.cyvero.gsplayer.set_timmer"
        intent?.putExtra("com.cyvero.gsplayer.set_timmer",l)
        context.startService(intent)
        dialog.dismiss()
    }

    override fun onCancel() {
        dialog.dismiss()
    }
}
