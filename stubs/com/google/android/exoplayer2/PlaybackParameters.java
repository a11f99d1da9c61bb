// Stand-in for com.google.android.exoplayer2.PlaybackParameters (ExoPlayer 2, not served by Maven
// Central). Only the playback speed is used.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
