// Stand-in for com.google.android.exoplayer2.ExoPlaybackException (ExoPlayer 2, not served by Maven
// Central). The error reported to Player.EventListener.onPlayerError.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
