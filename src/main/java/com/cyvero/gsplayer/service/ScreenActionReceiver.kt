package com.cyvero.gsplayer.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.cyvero.gsplayer.eventbus.ShowLockScreen

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScreenActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {

        when(intent.action){
            Intent.ACTION_SCREEN_ON ->{

            }
            // Turning the screen off posts a lock-screen event; screen-on does nothing.
            Intent.ACTION_SCREEN_OFF ->{
                EventBus.getDefault().i(ShowLockScreen())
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
