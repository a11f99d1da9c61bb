package com.cyvero.gsplayer.callback;

/**
 * Separate connect and disconnect events for each service, plus events for both bound or unbound.
 */
public interface OnBindAllServiceConnectionActivity {
    void onMusicServiceConnected();
    void onMusicServiceDisconnected();
    void onVideoServiceConnected();
    void onVideoServiceDisconnected();
    void onServicesBound();
    void onServicesUnbound();

    /**
     * Called when the video service binding is made; by default this is the video connect event.
     */
    default void onVideoServiceBound() {
        onVideoServiceConnected();
    }
}
