/*
 * Declares play, pause, next and previous callbacks for music playback controls.
 */
package com.cyvero.gsplayer.callback;

public interface MusicClickControlListener {
    void onPlayClicked2();

    void onPauseClicked2();

    void onNextClicked2();

    void onPreviousClicked2();
}
