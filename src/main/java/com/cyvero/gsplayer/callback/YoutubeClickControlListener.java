/*
 * Declares play, pause, next and previous callbacks, named without the numeric suffix the music
 * and local video sets use.
 */
package com.cyvero.gsplayer.callback;

public interface YoutubeClickControlListener {
    void onPlayClicked();

    void onPauseClicked();

    void onNextClicked();

    void onPreviousClicked();
}
