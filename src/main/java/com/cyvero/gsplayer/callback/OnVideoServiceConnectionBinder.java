/*
 * Notifies a listener when a video service connection is made or lost.
 */
package com.cyvero.gsplayer.callback;

public interface OnVideoServiceConnectionBinder {
    void onConnected();
    void onDisconnected();
}
