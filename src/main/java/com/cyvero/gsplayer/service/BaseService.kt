/*
 * Abstract media browser service that re-applies the app language when a sticky ChangeLanguage
 * event arrives on the main thread, and shows short Toasty toasts from a string resource or a raw
 * string.
 */
package com.cyvero.gsplayer.service

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat

import androidx.media.MediaBrowserServiceCompat

import com.cyvero.gsplayer.eventbus.ChangeLanguage
import com.cyvero.gsplayer.utils.ContextUtils

import es.dmoral.toasty.Toasty

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseService : MediaBrowserServiceCompat(){
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun changeLanguage(event: ChangeLanguage) {
        if (event.language != null) {
            ContextUtils.applyLanguage(this) // Ápply lại ngôn ngữ
        }
    }
    /**
     * Toast duration 0 is Toast.LENGTH_SHORT.
     */
    fun showToastResource(res : Int){
        Toasty.normal(this, getString(res), 0).show()
    }
    /**
     * A null argument shows the text "null", since toString on a nullable String returns it.
     */
    fun showToast(res : String?){
        Toasty.normal(this, res.toString(), 0).show()
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): MediaBrowserServiceCompat.BrowserRoot? {
        // A null root makes the media browser framework refuse every connecting browser client.
        return null
    }

    override fun onLoadChildren(
        parentId: String,
        result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>?>
    ) {
    }


}
