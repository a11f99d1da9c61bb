package com.cyvero.gsplayer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.cyvero.gsplayer.R;
import com.cyvero.gsplayer.db.playlist_music.FavoriteDaoDB;
import com.cyvero.gsplayer.db.playlist_music.FavoriteSqliteHelperDB;
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongDaoDB;
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongSqLiteHelperDB;
import com.cyvero.gsplayer.model.Song;
import com.cyvero.gsplayer.service.MusicPlayerService;
import com.cyvero.gsplayer.sharepreference.ConfigApp;
import com.cyvero.gsplayer.ui.activity.list.ListSongAct;
import com.cyvero.gsplayer.model.Folder;
import com.cyvero.gsplayer.model.Playlist;
import com.cyvero.gsplayer.ui.activity.player.MusicPlayerAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import host.HostServices;
import host.MediaFixtures;
import host.MediaStoreHost;

/**
 * The music jobs (jobs.md section 2): song lists of a folder or playlist (ListSongAct with the app's extras), play
 * all, the player screen's buttons and queue, favourites, last/most played and the song menu, driven by taps on
 * the app's own views over the MediaStore stand-in (generated audio files) and the host's activity and service
 * handling; then the next/previous rules by loop mode and the play count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicJobsTest {

    private final ByteArrayOutputStream screen = new ByteArrayOutputStream();
    private Application app;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        MediaFixtures.write(root);
        MediaStoreHost.install(app, root);
        host = new AppHost(new PrintStream(screen, true), null);
        host.grantRequestedPermissions(true);
    }

    @After
    public void tearDown() {
        host.finishAll();
    }

    private String input(String line) {
        int from = screen.size();
        host.run(line);
        String shown = screen.toString().substring(from);
        assertFalse(line + " failed:\n" + shown, shown.contains("(no visible view") || shown.contains("took no tap")
                || shown.contains("(no menu item"));
        return shown;
    }

    private MusicPlayerService service() {
        MusicPlayerService s = HostServices.get(MusicPlayerService.class);
        assertNotNull("music service running", s);
        return s;
    }

    private List<String> titles(List<Song> songs) {
        List<String> out = new ArrayList<>();
        for (Song s : songs) out.add(s.title);
        return out;
    }

    private List<Song> songsOf(String table) {
        return new PlaylistSongDaoDB(new PlaylistSongSqLiteHelperDB(app, table)).getSongs();
    }

    /** The Files row id of a folder under external storage (the id ListSongAct's data_folder carries). */
    private int folderId(String relative) {
        String path = new File(Environment.getExternalStorageDirectory(), relative).getPath();
        try (android.database.Cursor c = app.getContentResolver().query(android.provider.MediaStore.Files.getContentUri("external"),
                new String[]{"_id"}, "_data = ?", new String[]{path}, null)) {
            assertTrue("folder row " + path, c != null && c.moveToFirst());
            return c.getInt(0);
        }
    }

    /** ListSongAct as FolderSelectedFrg starts it for a tapped folder. */
    private Activity openFolder(String relative, String name) {
        String path = new File(Environment.getExternalStorageDirectory(), relative).getPath();
        Intent i = new Intent(app, ListSongAct.class).putExtra("data_folder", new Folder(name, 2, path, folderId(relative)));
        Activity a = host.open(i);
        assertEquals(screen.toString(), ListSongAct.class, a.getClass());
        return a;
    }

    /** A tap on a view of the top screen by its id (the view's own click listener). */
    private void click(int id) {
        android.view.View v = host.top().findViewById(id);
        assertNotNull("view " + app.getResources().getResourceEntryName(id) + " on " + host.top() + "\n" + input("show"), v);
        assertTrue(v.performClick());
        host.settle();
    }

    /** A tap on a view of the topmost window (a dialog) by its id, through the view's own click listener. */
    private void clickInTopWindow(int id) {
        List<android.view.View> windows = host.windows();
        android.view.View v = windows.get(windows.size() - 1).findViewById(id);
        assertNotNull("view " + app.getResources().getResourceEntryName(id), v);
        assertTrue(v.performClick());
        host.settle();
    }

    /** The folder "Quiet Hours", then its play-all: the service plays the folder's songs and the player opens. */
    private MusicPlayerService playQuietHours() {
        openFolder("Music/Quiet Hours", "Quiet Hours");
        input("tap btnPlayAll");
        assertEquals(screen.toString(), MusicPlayerAct.class, host.top().getClass());
        MusicPlayerService s = service();
        assertEquals(java.util.Arrays.asList("Morning Light", "Slow River"), titles(s.getPlaylist()));
        return s;
    }

    // ------------------------------------------------------------------ jobs 12 + 14

    @Test
    public void job12_14_folderSongListShowsTheFolderSongs() {
        openFolder("Music/Night Drive", "Night Drive");
        String shown = input("show");
        assertTrue(shown, shown.contains("\"Night Drive\"") && shown.contains("\"Neon Rain\""));
        assertFalse(shown, shown.contains("Slow River"));
        assertTrue(shown, shown.contains("2 " + app.getString(R.string.title_songs)));
    }

    // ------------------------------------------------------------------ job 5

    @Test
    public void job05_playAllPlaysTheListNextAndPrevious() {
        MusicPlayerService s = playQuietHours();
        assertEquals(0, s.getCurrentIndex());
        host.waitMs(300);
        assertTrue(s.isPlaying());
        click(R.id.btnNext);
        assertEquals(input("show"), 1, s.getCurrentIndex());
        assertEquals("Slow River", s.getCurrentSong().title);
        click(R.id.btnPrive);
        assertEquals(0, s.getCurrentIndex());
        android.content.SharedPreferences prefs = app.getSharedPreferences("kotlincodes", 0);
        click(R.id.btnLoop);
        assertEquals(999, prefs.getInt("com.cyvero.gsplayer.loop_mode", 0));
        click(R.id.btnShuffle);
        assertTrue(prefs.getBoolean("com.cyvero.gsplayer.shuffle_mode", false));
    }

    // ------------------------------------------------------------------ job 6

    @Test
    public void job06_playerScreenPausesAndResumes() {
        MusicPlayerService s = playQuietHours();
        host.waitMs(300);
        assertTrue(s.isPlaying());
        click(R.id.btnPlayPause);
        assertFalse("paused", s.isPlaying());
        click(R.id.btnPlayPause);
        assertTrue("playing again", s.isPlaying());
    }

    // ------------------------------------------------------------------ job 17

    @Test
    public void job17_favouriteButtonSavesAndRemovesTheSong() {
        playQuietHours();
        click(R.id.btnFavorite);
        assertEquals(java.util.Collections.singletonList("Morning Light"), titles(songsOf("DEFAULT_FAVORITE")));
        click(R.id.btnFavorite);
        assertTrue(songsOf("DEFAULT_FAVORITE").isEmpty());
    }

    // ------------------------------------------------------------------ job 18

    @Test
    public void job18_playsAreRecordedAsLastAndMostPlayed() {
        MusicPlayerService s = playQuietHours();
        click(R.id.btnNext);
        click(R.id.btnPrive);
        assertEquals(2, songsOf("TABLE_LAST_PLAYING").size());
        // the "last played" auto-playlist lists them
        host.finishAll();
        Activity a = host.open(new Intent(app, ListSongAct.class)
                .putExtra("data_playlist", new Playlist(0, "TABLE_LAST_PLAYING", "TABLE_LAST_PLAYING", null)));
        String shown = input("show");
        assertTrue(shown, shown.contains("\"Morning Light\"") && shown.contains("\"Slow River\""));
        assertEquals(ListSongAct.class, a.getClass());
    }

    // ------------------------------------------------------------------ job 7

    @Test
    public void job07_clearAllLeavesOnlyTheCurrentSongInTheQueue() {
        MusicPlayerService s = playQuietHours();
        click(R.id.btnNext);
        click(R.id.btnClearAll);
        assertEquals(java.util.Collections.singletonList("Slow River"), titles(s.getPlaylist()));
        assertEquals(0, s.getCurrentIndex());
    }

    // ------------------------------------------------------------------ job 20

    @Test
    public void job20_songMenuInfoAndDelete() {
        File neonRain = new File(Environment.getExternalStorageDirectory(), "Music/Night Drive/Neon Rain.wav");
        openFolder("Music/Night Drive", "Night Drive");
        input("tap btn_more_album#1");
        String shown = input("tap btn_info_song_item");
        assertTrue(shown, shown.contains("text_info") && shown.contains("Neon Rain"));
        input("back");
        input("back");
        input("tap btn_more_album#1");
        shown = input("tap btn_delete_song");
        assertFalse(shown, neonRain.exists());
    }

    // ------------------------------------------------------------------ jobs 15 + 16

    @Test
    public void job15_16_songMenuCreatesAPlaylistAndAddsTheSong() {
        openFolder("Music/Night Drive", "Night Drive");
        input("tap btn_more_album#1");
        input("tap btn_playlist_song_item");
        input("tap layout_create_playlist");
        input("type edt_rename Evening");
        // the placeholder dialog_editext lays all callers' buttons in one row: this one is past the screen's edge
        clickInTopWindow(R.id.btn_accept_rename);
        Playlist evening = null;
        for (Playlist p : new FavoriteDaoDB(app, new FavoriteSqliteHelperDB(app)).getAllPlaylists()) {
            if ("Evening".equals(p.name)) evening = p;
        }
        assertNotNull(screen.toString(), evening);
        input("tap Evening");
        assertEquals(java.util.Collections.singletonList("Neon Rain"), titles(songsOf(evening.favoriteId)));
    }

    // ------------------------------------------------------------------ rules: next / previous by loop mode

    @Test
    public void rules_nextAndPreviousFollowTheLoopMode() {
        MusicPlayerService s = playQuietHours();
        ConfigApp.INSTANCE.setShuffleModeMusic(false);
        // off: no wrap at either end
        ConfigApp.INSTANCE.setLoopModeMusic(0);
        s.playPreviousSong();
        assertEquals(0, s.getCurrentIndex());
        s.playNextSong();
        s.playNextSong();
        assertEquals(1, s.getCurrentIndex());
        // all: wraps both ways
        ConfigApp.INSTANCE.setLoopModeMusic(999);
        s.playNextSong();
        assertEquals(0, s.getCurrentIndex());
        s.playPreviousSong();
        assertEquals(1, s.getCurrentIndex());
        // one: the same song again
        ConfigApp.INSTANCE.setLoopModeMusic(1);
        s.playNextSong();
        assertEquals(1, s.getCurrentIndex());
        // a finished song moves on by the same rule
        ConfigApp.INSTANCE.setLoopModeMusic(999);
        s.onCompletion(new android.media.MediaPlayer());
        assertEquals(0, s.getCurrentIndex());
        assertEquals("Morning Light", s.getCurrentSong().title);
    }

    @Test
    public void rules_mostPlayedCountsEachStart() {
        MusicPlayerService s = playQuietHours();
        ConfigApp.INSTANCE.setShuffleModeMusic(false);
        ConfigApp.INSTANCE.setLoopModeMusic(1);
        s.playNextSong();
        s.playNextSong();
        try (android.database.Cursor c = new PlaylistSongSqLiteHelperDB(app, "TABLE_MOST_PLAYING").getReadableDatabase()
                .rawQuery("SELECT TITLE, COUNT_PLAYING FROM TABLE_MOST_PLAYING ORDER BY COUNT_PLAYING DESC", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Morning Light", c.getString(0));
            assertEquals(3, c.getInt(1));
        }
    }
}
