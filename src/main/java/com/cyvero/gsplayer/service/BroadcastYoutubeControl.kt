/*
 * Turns YouTube control broadcasts into Control events on the default EventBus, passing the
 * youtubeAction string on as it is. Only next, play toggle, previous and stop-service are
 * forwarded.
 */
package com.cyvero.gsplayer.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.cyvero.gsplayer.eventbus.Control

import org.greenrobot.eventbus.EventBus

class BroadcastYoutubeControl : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        // The when has no else branch, so any other action is ignored.
        when (intent.action) {
            "youtubeAction.NEXT" -> {
                EventBus.getDefault().post(Control("youtubeAction.NEXT"))
            }

            "youtubeAction.TONGGLE_PLAY" -> {
                EventBus.getDefault().post(Control("youtubeAction.TONGGLE_PLAY"))
            }

            "youtubeAction.PRIVE" -> {
                EventBus.getDefault().post(Control("youtubeAction.PRIVE"))
            }

            "youtubeAction.STOP_SERVICE" -> {
                EventBus.getDefault().post(Control("youtubeAction.STOP_SERVICE"))
            }

        }

    }
}
