/*
 * Turns hardware media button presses into music control broadcasts for BroadcastMusicControl.
 * Most keys are sent at once on their first key-down. The headset hook key is counted across
 * presses in the companion state instead: one, two or three quick clicks mean toggle, next or
 * previous. A delayed handler message makes that choice, and a partial wake lock holds the CPU
 * awake until it runs.
 */
package com.cyvero.gsplayer.service

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.util.Log
import android.view.KeyEvent

class MediaControlButtonReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action: String? = intent.action
        Log.e("MediaControlButton",action.toString() )
        // Only ACTION_MEDIA_BUTTON intents go further; every other action is just logged.
        if ((Intent.ACTION_MEDIA_BUTTON != action)){
            return
        }
        val event: KeyEvent? = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT)
        if (event != null && intent.action != null) {
            if (Intent.ACTION_MEDIA_BUTTON == action) {
                val keycode = event.keyCode
                val eventaction = event.action
                val eventtime = event.eventTime
                // All four play/pause style keys, headset hook included, map to the same toggle
                // action; unlisted keys give null and are ignored.
                val targetAction = when (keycode) {
                    KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                    KeyEvent.KEYCODE_HEADSETHOOK,
                    KeyEvent.KEYCODE_MEDIA_PLAY,
                    KeyEvent.KEYCODE_MEDIA_PAUSE -> "com.cyvero.gsplayer.action_toggle_play_music"
                    KeyEvent.KEYCODE_MEDIA_NEXT -> "com.cyvero.gsplayer.action_next_music"
                    KeyEvent.KEYCODE_MEDIA_PREVIOUS -> "com.cyvero.gsplayer.action_prive_music"
                    KeyEvent.KEYCODE_MEDIA_STOP -> "com.cyvero.gsplayer.action_stop"
                    else -> null
                }
                // Acting only on the first ACTION_DOWN, with no key-up and no auto-repeat, stops
                // one held press from firing several times.
                if(eventaction == KeyEvent.ACTION_DOWN && targetAction != null && event.repeatCount == 0 ){
                    if(keycode != KeyEvent.KEYCODE_HEADSETHOOK){
                        val msg = Intent(context, BroadcastMusicControl::class.java)
                        msg.action = targetAction
                        context.sendBroadcast(msg)
                    }else{
                        // A gap of 500 ms or more since the previous click starts a new sequence.
                        // For example, clicks at 0 and 300 ms give count 2, and the message fires
                        // at 800 ms as next. Clicks at 0 and 600 ms each count as 1, so toggle is
                        // sent twice.
                        if((eventtime - lastClickTime) >= 500){
                            clickCount = 0;
                        }
                        clickCount++;
                        // Cancelling the pending message means only the last click's count is
                        // acted on.
                        buttonHandler.removeMessages(2);
                        val msg = buttonHandler.obtainMessage(2, clickCount, 0, context);
                        // A third click dispatches at once and resets the counter, so a fourth
                        // quick click starts over at 1.
                        val delay = if((clickCount >= 3))  0 else 500;
                        if(clickCount >= 3) clickCount = 0;
                        lastClickTime = eventtime
                        if(wakeLock == null){
                            val pm =  context.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
                            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"MusicPlayer headset button")
                            // With reference counting off, repeated acquire calls need only one
                            // release.
                            wakeLock?.setReferenceCounted(false);
                        }
                        // The 10 s timeout frees the CPU even if the handler never releases the
                        // lock.
                        wakeLock!!.acquire(10000);
                        buttonHandler.sendMessageDelayed(msg,delay.toLong())

                    }
                }
            }
        }
    }

    /**
     * Shared across receiver instances, because Android creates a new receiver object for each
     * broadcast, so the click state has to live here.
     */
    companion object{
        var wakeLock :  PowerManager.WakeLock? = null
        var clickCount = 0
        var lastClickTime :Long = 0
        @SuppressLint("HandlerLeak")
        val buttonHandler: Handler = object : Handler(){
            override fun handleMessage(msg: Message) {
                if(msg.what == 2){
                    val count = msg.arg1;
                    val action = when(count){
                        1 -> "com.cyvero.gsplayer.action_toggle_play_music"
                        2 -> "com.cyvero.gsplayer.action_next_music"
                        3 -> "com.cyvero.gsplayer.action_prive_music"
                        else -> null
                    }
                    // A count outside 1 to 3 sends nothing; the context travels in msg.obj from
                    // onReceive.
                    action?.let {
                        val context = msg.obj as Context
                        val msg = Intent(context, BroadcastMusicControl::class.java)
                        msg.action = action
                        context.sendBroadcast(msg)
                    }
                }
                // The wake lock is released only once no newer click message is pending.
                if(!hasMessages(2)){
                    wakeLock?.let {
                        wakeLock!!.release()
                        wakeLock = null
                    }
                }
            }

        }
    }
}
