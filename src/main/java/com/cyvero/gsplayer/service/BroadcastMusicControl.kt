/*
 * Relays the four music control actions it receives to the default EventBus as Control events.
 * MediaControlButtonReceiver targets this receiver with these same action strings, so the hardware
 * media keys and these broadcasts reach the player the same way.
 */
package com.cyvero.gsplayer.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.cyvero.gsplayer.eventbus.Control

import org.greenrobot.eventbus.EventBus

class BroadcastMusicControl : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The Control carries the intent action string unchanged, so subscribers must compare
        // against these exact strings, spelling included; any other action is dropped.
        when (intent.action) {
            "com.cyvero.gsplayer.action_toggle_play_music" -> {
                EventBus.getDefault().post(Control("com.cyvero.gsplayer.action_toggle_play_music"))
            }

            "com.cyvero.gsplayer.action_next_music" -> {
                EventBus.getDefault().post(Control("com.cyvero.gsplayer.action_next_music"))
            }

            "com.cyvero.gsplayer.action_prive_music" -> {
                EventBus.getDefault().post(Control("com.cyvero.gsplayer.action_prive_music"))
            }

            "com.cyvero.gsplayer.action_stop" -> {
                EventBus.getDefault().post(Control("com.cyvero.gsplayer.action_stop"))
            }

            else -> {}
        }

    }
}
