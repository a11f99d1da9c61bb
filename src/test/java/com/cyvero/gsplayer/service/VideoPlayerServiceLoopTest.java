/*
 * Checks how VideoPlayerService moves between three local videos under each loop-mode setting.
 * setUp installs a media store with fixture files, builds VideoItem entries for three of them and
 * creates the service through Robolectric. play stores the loop mode in ConfigApp, gives the
 * playlist and start index to the service and runs the main looper so playback begins. Tests then
 * drive playNext, playPrevious, the passing of looper time or a stop intent. They read back the
 * current index, the player object, the latest toast and the service intents the app started.
 */
package com.cyvero.gsplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyvero.gsplayer.R;
import com.cyvero.gsplayer.model.VideoItem;
import com.cyvero.gsplayer.sharepreference.ConfigApp;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import host.MediaStoreHost;
import host.MediaStoreProvider;

/**
 * The loop-mode rules of the local video player (job 26): which video next/previous and the end of a video
 * lead to, for loop off (0), loop one (1) and loop all (999), over the three generated videos.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideoPlayerServiceLoopTest {

    private Application app;
    private VideoPlayerService service;
    private final ArrayList<VideoItem> videos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Paths are built under the provider's root, so each name must exist among the installed
        // fixtures.
        MediaStoreProvider media = MediaStoreHost.installWithFixtures(app);
        String[] names = {"Movies/Trip/beach day.mp4", "Movies/Trip/city walk.mp4", "DCIM/Camera/clip_0001.mp4"};
        long[] lengths = {6000, 4000, 3000};
        for (int i = 0; i < names.length; i++) {
            String path = new File(media.root(), names[i]).getPath();
            // Ids start at 1. The end-of-video test plays index 2, whose length of 3000 is below
            // the 3500 ms it waits.
            videos.add(new VideoItem(i + 1, new File(path).getName(), path, null, lengths[i], 0, "160x120", 0L));
        }
        // create() runs onCreate only; no start command has reached the service yet.
        service = Robolectric.buildService(VideoPlayerService.class).create().get();
    }

    private void play(int loopMode, int index) {
        // The mode lives in the shared ConfigApp singleton, so it is set before setPlaylist starts
        // playback and can change between two play calls in one test.
        ConfigApp.INSTANCE.setLoopModeVideoOffline(loopMode);
        service.setPlaylist(videos, index);
        // Idling lets posted work run, so playback has begun when isPlaying is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPlaying());
    }

    /**
     * Drains every intent the app has started and returns the action of the last one aimed at
     * VideoPlayerService, or null if there are none. Draining also discards older intents, so a
     * later call sees only new ones.
     */
    private String nextStartedAction() {
        Intent i;
        String last = null;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(VideoPlayerService.class.getName())) {
                last = i.getAction();
            }
        }
        return last;
    }

    @Test
    public void loopAllWrapsAroundBothWays() {
        // From the last index 2, next wraps to 0, and previous from 0 wraps back to 2.
        play(999, 2);
        service.playNext();
        assertEquals(0, service.getCurrentIndex());
        service.playPrevious();
        assertEquals(2, service.getCurrentIndex());
        service.playPrevious();
        assertEquals(1, service.getCurrentIndex());
    }

    @Test
    public void loopOffStopsAtBothEndsWithAMessage() {
        // With loop off, next at the last index keeps index 2, and previous at index 0 keeps 0;
        // each end shows its own toast.
        play(0, 2);
        service.playNext();
        assertEquals(2, service.getCurrentIndex());
        assertEquals(app.getString(R.string.last_video), ShadowToast.getTextOfLatestToast());
        service.playPrevious();
        service.playPrevious();
        assertEquals(0, service.getCurrentIndex());
        service.playPrevious();
        assertEquals(0, service.getCurrentIndex());
        assertEquals(app.getString(R.string.first_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loopOneRestartsTheSameVideo() {
        play(1, 1);
        SimpleExoPlayer before = service.getPlayer();
        service.playNext();
        assertEquals(1, service.getCurrentIndex());
        // Loop one restarts by building a new player, so the instance changes while the index
        // stays at 1.
        assertNotSame("a fresh player for the same video", before, service.getPlayer());
        service.playPrevious();
        assertEquals(1, service.getCurrentIndex());
    }

    @Test
    public void endOfTheLastVideoStopsWithLoopOffAndWrapsWithLoopAll() {
        play(999, 2);
        // 3500 ms of looper time runs past the 3000 length of video 2, so the end-of-video
        // handling fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("loop all: the end of the last video plays the first", 0, service.getCurrentIndex());
        assertTrue(service.isPlaying());

        play(0, 2);
        // Clears intents started so far, so the check below sees only what the end of the video
        // triggers.
        nextStartedAction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertFalse(service.isPlaying());
        assertEquals("loop off: the service is asked to stop", "ACTION_STOP_SERVICE_VIDEO", nextStartedAction());
    }

    @Test
    public void stopClearsThePlaylistAndThePlayer() {
        play(999, 0);
        // The stop action is delivered as a start command, the same action the end of a video
        // sends under loop off.
        service.onStartCommand(new Intent(app, VideoPlayerService.class).setAction("ACTION_STOP_SERVICE_VIDEO"), 0, 1);
        assertNull(service.getCurrentVideo());
        assertNull(service.getPlayer());
        assertFalse(service.isPlaying());
    }
}
