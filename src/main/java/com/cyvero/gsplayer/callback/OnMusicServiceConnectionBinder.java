/*
 * Notifies a listener when a music service connection is made or lost.
 */
package com.cyvero.gsplayer.callback;

public interface OnMusicServiceConnectionBinder {
    void onConnected();

    void onDisconnected();
}
