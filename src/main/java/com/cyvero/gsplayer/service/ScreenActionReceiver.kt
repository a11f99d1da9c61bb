package com.cyvero.gsplayer.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.cyvero.gsplayer.eventbus.Control
import com.cyvero.gsplayer.eventbus.ShowLockScreen

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The music service registers the plain receiver (screen off opens the lock screen); the YouTube
 * service registers it with forYoutube = true, and screen on/off reach it as youtubeAction Controls.
 */
class ScreenActionReceiver(private val forYoutube: Boolean = false) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {

        when(intent.action){
            Intent.ACTION_SCREEN_ON ->{
                if (forYoutube) EventBus.getDefault().post(Control("youtubeAction.SCREEN_ON"))
            }
            // For the music service, turning the screen off posts a lock-screen event and screen-on
            // does nothing.
            Intent.ACTION_SCREEN_OFF ->{
                if (forYoutube) EventBus.getDefault().post(Control("youtubeAction.SCREEN_OFF"))
                else EventBus.getDefault().post(ShowLockScreen())
            }

        }
        
    }
    /**
     * Subscribing here receives the event only if this instance is registered on the bus.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventScreen(event: ShowLockScreen) {

    }
}
