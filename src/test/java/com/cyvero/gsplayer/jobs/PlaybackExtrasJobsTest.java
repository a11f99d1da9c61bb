package com.cyvero.gsplayer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvero.gsplayer.R;
import com.cyvero.gsplayer.service.MusicPlayerService;
import com.cyvero.gsplayer.sharepreference.ConfigApp;
import com.cyvero.gsplayer.ui.activity.lock_screen.LookScreenAct;
import com.cyvero.gsplayer.ui.activity.main.MainAct;
import com.cyvero.gsplayer.ui.activity.player.MusicPlayerAct;
import com.cyvero.gsplayer.ui.activity.scanmusic.ScanMusicAct;
import com.cyvero.gsplayer.ui.activity.setting.SettingAct;
import com.cyvero.gsplayer.widget.TimePickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import host.AppHost;
import host.HostServices;
import host.MediaStoreHost;

/**
 * Jobs 8, 9, 43, 44, 45 and 49 of jobs.md section 2 (mini player bar, play next / add to queue, sleep timer, lock
 * screen, headset/shake, scan), from the launcher
 * through the app's own screens, over the MediaStore stand-in and its generated songs: "Morning Light" 35 s,
 * "Slow River" 12 s, "Night Drive" 65 s, "Neon Rain" 8 s, an untagged voice note 4 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlaybackExtrasJobsTest {

    private Application app;
    private AppHost host;

    @Before
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the device has an accelerometer (the shake job listens to it)
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // settings start as on a fresh install (ConfigApp outlives a test's application)
        ConfigApp.INSTANCE.setSkipDuration(0);
        ConfigApp.INSTANCE.setLockScreen(false);
        ConfigApp.INSTANCE.setHasHeadphone(false);
        ConfigApp.INSTANCE.setShake(false);
        ConfigApp.INSTANCE.setShakeCount(-1);
        MediaStoreHost.installWithFixtures(app);
        host = new AppHost(System.out, null);
        host.grantRequestedPermissions(true);
        host.launch();
        host.passSplash(15000);
        assertTrue("main screen after the splash: " + host.top(), host.top() instanceof MainAct);
    }

    @After
    public void end() {
        if (host != null) host.finishAll();
    }

    /** A tab of the bottom bar; the pager scrolls to it. */
    private void tab(String id) {
        host.run("tap " + id);
        host.waitMs(1200); // the pager's smooth scroll moves on as the screen is drawn (frames while waiting)
        host.run("show");
    }

    /** Plays a song from the songs list of the music tab; the player screen opens. */
    private MusicPlayerService play(String title) {
        tab("navMusic");
        host.run("tap " + title);
        for (int i = 0; i < 10 && !(host.top() instanceof MusicPlayerAct); i++) {
            host.waitMs(300); // the songs list loads off the main thread
            host.run("tap " + title);
        }
        assertTrue("music player opens: " + host.top(), host.top() instanceof MusicPlayerAct);
        MusicPlayerService service = HostServices.get(MusicPlayerService.class);
        assertNotNull(service);
        assertTrue(service.isPlaying());
        assertEquals(title, service.getCurrentSong().title);
        assertEquals("player screen shows the song", title, ((TextView) host.top().findViewById(R.id.tvNameSong)).getText().toString());
        return service;
    }

    private void openSettings() {
        host.run("back");
        tab("navUser");
        host.run("tap " + app.getString(R.string.setting));
        assertTrue("settings: " + host.top(), host.top() instanceof SettingAct);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        host.settle();
    }

    /** Job 8: back on the main screen while a song plays, the mini bar shows it; its buttons drive the service. */
    @Test
    public void job08_miniPlayerBarOnTheMainScreen() {
        MusicPlayerService service = play("Morning Light");
        host.run("back");
        assertTrue(host.top() instanceof MainAct);
        View bar = host.top().findViewById(R.id.musicPlayerView);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Morning Light", ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
        host.run("tap btn_play_pause");
        assertFalse("paused from the bar", service.isPlaying());
        host.run("tap btn_play_pause");
        assertTrue(service.isPlaying());
        host.run("tap btn_next");
        assertEquals("next once", 1, service.getCurrentIndex());
        assertEquals(service.getCurrentSong().title, ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
        host.run("tap btn_previous");
        assertEquals(0, service.getCurrentIndex());
        host.run("tap tv_title");
        assertTrue("the bar opens the player: " + host.top(), host.top() instanceof MusicPlayerAct);
    }

    /** An album row's "more" menu item on the albums page of the music tab. */
    private void albumMenu(String album, String item) {
        RecyclerView albums = host.top().findViewById(R.id.rv_Albums);
        View row = null;
        for (int i = 0; i < albums.getChildCount(); i++) {
            TextView name = albums.getChildAt(i).findViewById(R.id.tvTitle);
            if (name != null && album.contentEquals(name.getText())) row = albums.getChildAt(i);
        }
        assertNotNull("album row " + album, row);
        assertTrue(row.findViewById(R.id.btnMore).performClick());
        host.settle();
        host.run("menu " + item);
        host.waitMs(300);
    }

    /** Job 9: an album's "play next" puts its songs right after the playing song; "add to queue" at the end. */
    @Test
    public void job09_playNextAndAddToQueue() {
        MusicPlayerService service = play("Morning Light");
        host.run("back");
        host.run("tap Albums");
        host.waitMs(500);
        java.util.List<com.cyvero.gsplayer.model.Song> list = service.getPlaylist();
        int size = list.size();
        albumMenu("Night Drive", "Play next");
        assertEquals(size + 2, list.size());
        assertEquals(java.util.Arrays.asList("Morning Light", "Neon Rain", "Night Drive"),
                java.util.Arrays.asList(list.get(0).title, list.get(1).title, list.get(2).title));
        albumMenu("Quiet Hours", "Add to queue");
        assertEquals(size + 4, list.size());
        assertEquals("Morning Light", list.get(size + 2).title);
        assertEquals("Slow River", list.get(size + 3).title);
        assertEquals("still the playing song", 0, service.getCurrentIndex());
        assertTrue(service.isPlaying());
    }

    /** Job 43: the sleep timer picked in the "Me" tab while music plays pauses the music when it runs out. */
    @Test
    public void job43_sleepTimerPausesMusic() {
        MusicPlayerService service = play("Morning Light");
        host.run("back");
        tab("navUser");
        host.run("tap " + app.getString(R.string.timer_stop_music));
        TimePickerView picker = null;
        for (View root : host.windows()) if (root.findViewById(R.id.timePicker) != null) picker = root.findViewById(R.id.timePicker);
        assertNotNull("time picker shown", picker);
        // the user turns the seconds wheel to 3
        host.run("drag rvSecond 3");
        assertEquals("minutes wheel at rest", 0, picker.getMinuteLayoutManager().getCenterItemPosition());
        assertEquals("seconds wheel turned", 3, picker.getSecondLayoutManager().getCenterItemPosition());
        long ms = 3000;
        host.run("tap btnSetTimer");
        assertNotNull("timer running", service.getSleepTimer());
        host.waitMs(ms - 1000);
        assertTrue(service.isPlaying());
        host.waitMs(1500);
        assertFalse("paused by the timer", service.isPlaying());
    }

    /** Job 44: with the lock-screen setting on, turning the screen off while music plays shows the lock screen. */
    @Test
    public void job44_lockScreenWhileMusicPlays() {
        MusicPlayerService service = play("Morning Light");
        openSettings();
        host.run("tap lookScreenView");
        assertTrue(ConfigApp.INSTANCE.getLockScreen());
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue("lock screen: " + host.top(), host.top() instanceof LookScreenAct);
        assertTrue(service.isPlaying());
    }

    /** Job 45: with the headphone setting on, unplugging pauses; with shake once, a shake skips to the next song. */
    @Test
    public void job45_headsetUnplugPausesAndShakeSkips() {
        MusicPlayerService service = play("Morning Light");
        openSettings();
        host.run("tap headphoneView");
        assertTrue(ConfigApp.INSTANCE.getHasHeadphone());
        host.run("tap shakeView");
        host.run("tap rbOne");
        assertTrue(ConfigApp.INSTANCE.isShake());

        int index = service.getCurrentIndex();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                .setValues(new float[]{30f, 0f, 9.8f}).setTimestamp(1L).build());
        host.settle();
        assertEquals("shake plays the next song", index + 1, service.getCurrentIndex());
        assertTrue(service.isPlaying());

        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertTrue(service.isPlaying());
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertFalse("unplugging pauses", service.isPlaying());
    }

    /** Job 45: the media buttons and the notification's buttons act on the player: play/pause, next, previous, close. */
    @Test
    public void job45_mediaButtonsAndNotificationButtons() {
        MusicPlayerService service = play("Morning Light");
        int index = service.getCurrentIndex();
        host.run("system play-pause");
        assertFalse("the media button pauses", service.isPlaying());
        host.run("system play-pause");
        assertTrue(service.isPlaying());
        host.run("system next");
        assertEquals(index + 1, service.getCurrentIndex());
        host.run("system previous");
        assertEquals(index, service.getCurrentIndex());

        host.run("notification Morning Light Pause");
        assertFalse("the notification's Pause pauses", service.isPlaying());
        host.run("notification Morning Light Pause");
        assertTrue(service.isPlaying());
        host.run("notification Morning Light next");
        assertEquals(index + 1, service.getCurrentIndex());
        String next = service.getCurrentSong().title;
        host.run("notification " + next + " Prive");
        assertEquals(index, service.getCurrentIndex());
        host.run("notification Morning Light Close");
        assertFalse(service.isPlaying());
        assertTrue("notification closed", shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    /** Job 49: a scan with a 60 s minimum counts only the songs longer than that. */
    @Test
    public void job49_scanMusicWithMinimumLength() {
        tab("navUser");
        host.run("tap " + app.getString(R.string.scan_media));
        assertTrue("scan screen: " + host.top(), host.top() instanceof ScanMusicAct);
        host.run("tap radio60");
        host.run("tap btnStartScan");
        host.waitMs(2000);
        assertEquals(60, ConfigApp.INSTANCE.getSkipDuration());
        String count = ((TextView) host.top().findViewById(R.id.tvScanCount)).getText().toString();
        assertTrue(count, count.startsWith("1 "));
        assertEquals(app.getString(R.string.done), ((TextView) host.top().findViewById(R.id.btnStartScan)).getText().toString());
    }
}
