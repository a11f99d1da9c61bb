/*
 * Media session callback that logs each media button intent, then leaves its handling to the
 * default MediaSessionCompat.Callback behaviour.
 */
package com.cyvero.gsplayer.service

import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log

class MusicPlayerServiceInitMediaSession1 :  MediaSessionCompat.Callback() {
    override fun onMediaButtonEvent(intent: Intent?): Boolean {
        Log.e("MediaControlButton",intent.toString() )
        return super.onMediaButtonEvent(intent)
    }
}
