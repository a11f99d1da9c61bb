package com.cyvero.gsplayer.service

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvero.gsplayer.utils.AppConstants

class MusicPlayerServiceSetArtWork3 (val service: MusicPlayerService) : CustomTarget<Any>(){
    /**
     * Falls back to a random bundled thumbnail as the notification's large icon.
     */
    override fun c(placeholder: Drawable?) {
        val bitmap = BitmapFactory.decodeResource(service.resources, AppConstants.randomThumbnailResId())
        service.notificationBuilder?.setLargeIcon(bitmap)
        // Re-notifying with the same id replaces the existing notification instead of adding one.
        service.notificationManager.notify(service.notificationId, service.notificationBuilder?.b())
    }

    override fun g(
        placeholder: Drawable?
    ){

    }
    override fun onResourceReady(
        resource: Any,
        transition: Transition<in Any>?
    ) {
        // Assumes the loaded resource is a Bitmap; other types throw a ClassCastException.
        val bitmap = resource as Bitmap?
        service.notificationBuilder?.setLargeIcon(bitmap)
        service.notificationManager.notify(service.notificationId, service.notificationBuilder?.b())
    }
}
