/*
 * Gives any view a brief shrink-on-press feedback without consuming touches: onTouch always
 * returns false, so click handling still runs.
 */
package com.cyvero.gsplayer.utils

import android.view.MotionEvent
import android.view.View

object ScaleTouchListener : View.OnTouchListener{
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        when (motionEvent!!.action) {
            MotionEvent.ACTION_DOWN -> {
                // scaleXBy is relative, so repeated downs without an up keep shrinking the view by
                // 0.05 each time.
                view!!.animate().scaleXBy(-0.05f).setDuration(100).start()

                view.animate().scaleYBy(-0.05f).setDuration(100).start()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Up or cancel restores absolute scale 1, undoing any accumulated shrink.
                view!!.animate().cancel()
                view.animate().scaleX(1f).setDuration(100).start();

                view.animate().scaleY(1f).setDuration(100).start();

            }
        }
        return false
    }

}
