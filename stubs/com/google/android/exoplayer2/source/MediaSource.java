// Stand-in for com.google.android.exoplayer2.source.MediaSource (ExoPlayer 2, not served by Maven
// Central). What SimpleExoPlayer.prepare accepts: here, something android.media.MediaPlayer can open.
package com.google.android.exoplayer2.source;

import android.media.MediaPlayer;

import java.io.IOException;

public interface MediaSource {
    /** Sets this source as the data source of the given (idle) MediaPlayer. */
    void applyTo(MediaPlayer mediaPlayer) throws IOException;
}
