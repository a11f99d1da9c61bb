package com.cyvero.gsplayer.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Collection of static util methods around the {@linkplain View view} class.
 */

public final class ViewUtil {
    // Shrinks the view slightly on press and restores its size on release.
    public static final boolean animateOnTouch(View view, MotionEvent event) {
        // Other actions leave the scale as it is.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The By calls are relative, so repeated downs shrink further; the up branch
                // resets to an absolute 1.0.
                view.animate().scaleXBy(-0.05F).setDuration(100L).start();
                view.animate().scaleYBy(-0.05F).setDuration(100L).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.animate().cancel();
                view.animate().scaleX(1.0F).setDuration(100L).start();
                view.animate().scaleY(1.0F).setDuration(100L).start();
        }

        // Returning false leaves the event unconsumed, so click handling still runs.
        return false;
    }

    // Gives the view the press animation of animateOnTouch.
    public static void SetOntouchListener(View view) {
        view.setOnTouchListener(ViewUtil::animateOnTouch);
    }

}
