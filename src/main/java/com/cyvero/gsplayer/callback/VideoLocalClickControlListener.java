/*
 * Declares play, pause, next and previous callbacks for local video playback controls.
 */
package com.cyvero.gsplayer.callback;

public interface VideoLocalClickControlListener {
    void onPlayClicked3();

    void onPauseClicked3();

    void onNextClicked3();

    void onPreviousClicked3();
}
