// Stand-in for com.google.android.exoplayer2.source.ProgressiveMediaSource (ExoPlayer 2, not served by
// Maven Central). A single uri (file, content or http) played by android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands the uri straight to MediaPlayer.setDataSource instead of reading it through the factory's
 * data sources and ExoPlayer's extractors; only the factory's context and its user agent are used.
 */
public final class ProgressiveMediaSource implements MediaSource {
    private final DefaultDataSourceFactory dataSourceFactory;
    private final Uri uri;

    private ProgressiveMediaSource(DefaultDataSourceFactory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public void applyTo(MediaPlayer mediaPlayer) throws IOException {
        String scheme = uri.getScheme();
        boolean http = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        if (http && dataSourceFactory.userAgent != null) {
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", dataSourceFactory.userAgent);
            mediaPlayer.setDataSource(dataSourceFactory.context, uri, headers);
        } else {
            mediaPlayer.setDataSource(dataSourceFactory.context, uri);
        }
    }

    public static final class Factory {
        private final DefaultDataSourceFactory dataSourceFactory;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(dataSourceFactory, uri);
        }
    }
}
