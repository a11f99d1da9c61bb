/*
 * Relays video control broadcasts to the default EventBus as Control events that carry the
 * received action string unchanged. Play toggle, next and previous use the package-prefixed
 * actions, while stop uses the bare ACTION_STOP_SERVICE_VIDEO string, so subscribers must match
 * that exact text.
 */
package com.cyvero.gsplayer.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.cyvero.gsplayer.eventbus.Control

import org.greenrobot.eventbus.EventBus

class BroadcastVideoControl : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Actions outside these four cases post nothing.
        when (intent.action) {
            "com.cyvero.gsplayer.action_toggle_play_video" -> {
                EventBus.getDefault().post(Control("com.cyvero.gsplayer.action_toggle_play_video"))
            }

            "com.cyvero.gsplayer.action_next_video" -> {
                EventBus.getDefault().post(Control("com.cyvero.gsplayer.action_next_video"))
            }

            "com.cyvero.gsplayer.action_prive_video" -> {
                EventBus.getDefault().post(Control("com.cyvero.gsplayer.action_prive_video"))
            }

            "ACTION_STOP_SERVICE_VIDEO" -> {
                EventBus.getDefault().post(Control("ACTION_STOP_SERVICE_VIDEO"))
            }

            else -> {}
        }
    }
}
