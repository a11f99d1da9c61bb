// Stand-in for com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer 2, not served by Maven Central).
// Plays one prepared source with android.media.MediaPlayer: prepare, play/pause through playWhenReady,
// seek, position, duration, playback speed (PlaybackParams, API 23+), and reports state changes and
// errors to Player.EventListener. Video goes to the surface of the PlayerView the player is set on.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays through android.media.MediaPlayer instead of ExoPlayer's own renderers, so only what
 * MediaPlayer can open plays. Video reaches a view only through the VideoOutput link, which the
 * library's SimpleExoPlayer does not have; that player takes setVideoSurfaceHolder and similar
 * calls instead.
 */
public class SimpleExoPlayer implements Player {
    private static final String TAG = "SimpleExoPlayer";
    /** Duration reported while it is not known (nothing prepared yet, or a live stream). */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /**
     * Where video is drawn; implemented by the stand-in PlayerView. The holder is null while its
     * surface does not exist.
     */
    public interface VideoOutput {
        SurfaceHolder getVideoSurfaceHolder();

        void onVideoSizeChanged(int width, int height);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean released;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long pendingSeekMs = -1;
    private float speed = 1f;
    private VideoOutput videoOutput;
    private int videoWidth;
    private int videoHeight;

    /**
     * The context given to the Builder is dropped, whereas the library's player uses it to build
     * its renderers.
     */
    private SimpleExoPlayer(Context context) {
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    public void addListener(Player.EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        releaseMediaPlayer();
        pendingSeekMs = -1;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) return;
            prepared = true;
            if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
                onVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            }
            if (pendingSeekMs >= 0) {
                mp.seekTo((int) pendingSeekMs);
                pendingSeekMs = -1;
            }
            setState(STATE_READY);
            if (playWhenReady && !released && mp == mediaPlayer) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (mp != mediaPlayer) return;
            setState(STATE_ENDED);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) {
                fail(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
            }
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (mp != mediaPlayer || !prepared) return false;
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && playbackState == STATE_BUFFERING) {
                setState(STATE_READY);
            }
            return false;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (mp == mediaPlayer) onVideoSize(width, height);
        });
        applyDisplay();
        setState(STATE_BUFFERING);
        try {
            mediaSource.applyTo(player);
            player.prepareAsync();
        } catch (Exception e) {
            final ExoPlaybackException error = new ExoPlaybackException("Cannot open the source", e);
            // Reported later, as a failing load would be, so listeners added after prepare() hear it.
            handler.post(() -> {
                if (player == mediaPlayer) fail(error);
            });
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        // At the end, playing again needs a seek first.
        if (prepared && playbackState != STATE_ENDED) {
            if (playWhenReady) {
                start();
            } else {
                try {
                    mediaPlayer.pause();
                } catch (IllegalStateException e) {
                    Log.w(TAG, "pause", e);
                }
            }
        }
        notifyStateChanged();
    }

    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        if (!prepared) {
            pendingSeekMs = Math.max(0, positionMs);
            return;
        }
        mediaPlayer.seekTo((int) Math.max(0, positionMs));
        if (playbackState == STATE_ENDED) {
            setState(STATE_READY);
            if (playWhenReady) {
                start();
            }
        }
    }

    public long getCurrentPosition() {
        if (prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return Math.max(0, pendingSeekMs);
    }

    public long getDuration() {
        if (!prepared) {
            return TIME_UNSET;
        }
        int duration = mediaPlayer.getDuration();
        return duration < 0 ? TIME_UNSET : duration;
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        speed = parameters == null ? 1f : parameters.speed;
        if (prepared && mediaPlayer.isPlaying()) {
            applySpeed();
        }
    }

    public void release() {
        released = true;
        listeners.clear();
        videoOutput = null;
        releaseMediaPlayer();
        playbackState = STATE_IDLE;
    }

    /** Draws video into the given output from now on (null: none). */
    public void setVideoOutput(VideoOutput output) {
        videoOutput = output;
        applyDisplay();
        if (output != null && videoWidth > 0 && videoHeight > 0) {
            output.onVideoSizeChanged(videoWidth, videoHeight);
        }
    }

    /** Stops drawing into the given output, if it is the current one. */
    public void clearVideoOutput(VideoOutput output) {
        if (output != null && output == videoOutput) {
            videoOutput = null;
            applyDisplay();
        }
    }

    /** Re-reads the surface of the given output (created or destroyed), if it is the current one. */
    public void refreshVideoOutput(VideoOutput output) {
        if (output != null && output == videoOutput) {
            applyDisplay();
        }
    }

    private void start() {
        try {
            mediaPlayer.start();
            applySpeed();
        } catch (IllegalStateException e) {
            Log.w(TAG, "start", e);
        }
    }

    private void applySpeed() {
        // Set only while playing: setting a speed on a paused MediaPlayer would start it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            PlaybackParams params = mediaPlayer.getPlaybackParams();
            mediaPlayer.setPlaybackParams((params != null ? params : new PlaybackParams()).setSpeed(speed));
        } catch (IllegalStateException | IllegalArgumentException e) {
            Log.w(TAG, "speed " + speed, e);
        }
    }

    private void applyDisplay() {
        if (mediaPlayer == null) {
            return;
        }
        SurfaceHolder holder = videoOutput == null ? null : videoOutput.getVideoSurfaceHolder();
        try {
            mediaPlayer.setDisplay(holder);
        } catch (IllegalStateException | IllegalArgumentException e) {
            Log.w(TAG, "setDisplay", e);
        }
    }

    private void onVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (videoOutput != null && width > 0 && height > 0) {
            videoOutput.onVideoSizeChanged(width, height);
        }
    }

    private void fail(ExoPlaybackException error) {
        prepared = false;
        setState(STATE_IDLE);
        for (Player.EventListener listener : listeners) {
            if (released) return;
            listener.onPlayerError(error);
        }
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        notifyStateChanged();
    }

    private boolean notifying;
    private boolean notifyAgain;

    /** As ExoPlayer does, a change made by a listener while listeners hear one is told after that round. */
    private void notifyStateChanged() {
        if (notifying) {
            notifyAgain = true;
            return;
        }
        notifying = true;
        try {
            do {
                notifyAgain = false;
                for (Player.EventListener listener : listeners) {
                    if (released) return;
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            } while (notifyAgain);
        } finally {
            notifying = false;
        }
    }

    private void releaseMediaPlayer() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        videoWidth = 0;
        videoHeight = 0;
        if (player != null) {
            player.release();
        }
    }
}
