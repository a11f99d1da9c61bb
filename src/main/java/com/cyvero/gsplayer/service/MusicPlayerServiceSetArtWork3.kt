/*
 * Glide bitmap target that puts the loaded album art on the playback notification. When the load
 * fails, it uses a bundled thumbnail instead. Both paths set the builder's large icon and re-post
 * the notification under the service's notificationId, so the builder must already exist or a
 * notification with no icon change is posted.
 */
package com.cyvero.gsplayer.service

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvero.gsplayer.utils.AppConstants

class MusicPlayerServiceSetArtWork3 (val service: MusicPlayerService) : CustomTarget<Bitmap>(){
    override fun onLoadFailed(errorDrawable: Drawable?) {
        // AppConstants.randomThumbnail is read as a drawable resource id and decoded into a
        // fallback bitmap.
        val bitmap = BitmapFactory.decodeResource(service.resources, AppConstants.randomThumbnail)
        service.notificationBuilder?.setLargeIcon(bitmap)
        service.getNotificationManager().notify(service.notificationId, service.notificationBuilder?.build())
    }

    /**
     * Clearing the request leaves the current notification icon untouched.
     */
    override fun onLoadCleared(
        placeholder: Drawable?
    ){

    }
    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        // The request is made with asBitmap, so the resource is the decoded album art.
        val bitmap = resource as Bitmap?
        service.notificationBuilder?.setLargeIcon(bitmap)
        // Re-notifying with the same id updates the shown notification in place.
        service.getNotificationManager().notify(service.notificationId, service.notificationBuilder?.build())
    }
}
