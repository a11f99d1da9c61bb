/*
 * Receives a header bitmap loaded by Glide and shows a copy blurred at radius 100 in
 * blurImageView. When Glide clears the load, it calls the activity's loadHeaderBlur.
 */
package com.cyvero.gsplayer.ui.activity.list

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvero.gsplayer.R
import jp.wasabeef.blurry.Blurry

internal class ListSongActBlurTarget(private val activity: ListSongAct) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Tagged helper view that is created but not attached anywhere
        View(activity).tag = "Blurry"


        // async() runs the blur off the calling thread, so blurImageView is updated after this
        // method has already returned.
        Blurry.with(activity).radius(100).async().from(resource)
            .into(activity.findViewById<ImageView>(R.id.blurImageView))
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        activity.loadHeaderBlur()
    }
}
