package com.cyvero.gsplayer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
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
import com.cyvero.gsplayer.ui.activity.hiden_folder.HiddenFolderAct;
import com.cyvero.gsplayer.ui.activity.list.ListSongAct;
import com.cyvero.gsplayer.ui.activity.main.MainAct;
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
import java.util.Arrays;
import java.util.List;

import host.AppHost;
import host.HostServices;
import host.MediaFixtures;
import host.MediaStoreHost;

/**
 * The music jobs (jobs.md section 2), each from the launcher through the app's own screens (Music tab, its
 * Folders and Playlists pages, ListSongAct, the player): music folders (list, sort, hide), song lists of a folder
 * or playlist with sort and play all, the player screen's buttons and queue, playlists, favourites, last/most
 * played and the song menu, over the MediaStore stand-in (generated audio files) and the host's activity and
 * service handling; then the next/previous rules by loop mode and the play count.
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
        settingsOfThisApplication();
        File root = Environment.getExternalStorageDirectory();
        MediaFixtures.write(root);
        MediaStoreHost.install(app, root);
        host = new AppHost(new PrintStream(screen, true), null);
        host.grantRequestedPermissions(true);
        host.launch();
        host.passSplash(15000);
        assertTrue("main screen after the splash: " + host.top(), host.top() instanceof MainAct);
    }

    @After
    public void tearDown() {
        host.finishAll();
    }

    /**
     * ConfigApp outlives a test's application: its settings are pointed at this application's "kotlincodes" file,
     * which the app's other readers (PreferenceUtils, loaders) open, as in one process on a device; they start as
     * on a fresh install.
     */
    private void settingsOfThisApplication() throws Exception {
        android.content.SharedPreferences prefs = app.getSharedPreferences("kotlincodes", 0);
        for (java.lang.reflect.Field f : ConfigApp.class.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || !f.getName().endsWith("$delegate")) continue;
            f.setAccessible(true);
            Object delegate = f.get(null);
            for (java.lang.reflect.Field p : delegate.getClass().getDeclaredFields()) {
                if (p.getType() != android.content.SharedPreferences.class) continue;
                p.setAccessible(true);
                p.set(delegate, prefs);
            }
        }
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

    /** A page of the Music tab (bottom nav, then the page's tab; the pager scrolls to it). */
    private void musicPage(String tab) {
        if (!(host.top() instanceof MainAct)) fail("not on the main screen: " + host.top());
        input("tap navMusic");
        host.waitMs(1000); // the main pager scrolls to the tab (the video tab has a "Folders" page too)
        input("drag roundedTabLayout 400"); // the tab strip scrolls: a swipe back to its first tabs
        input("tap " + tab);
        host.waitMs(1000);
    }

    /** The texts of a list's rows (id textId in each laid-out row), top to bottom. */
    private List<String> rows(int listId, int textId) {
        host.waitMs(300); // a frame: the list lays out its new rows
        List<String> out = new ArrayList<>();
        for (android.view.View root : host.windows()) {
            android.view.View rv = root.findViewById(listId);
            if (rv == null || !rv.isShown()) continue;
            android.view.ViewGroup g = (android.view.ViewGroup) rv;
            for (int i = 0; i < g.getChildCount(); i++) out.add(((TextView) g.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private List<String> folders() {
        return rows(R.id.rv_folder, R.id.tvFolderName);
    }

    /** ListSongAct of a folder, reached as a user does: Music, Folders, a tap on the folder's row. */
    private Activity openFolder(String name) {
        musicPage("Folders");
        input("tap " + name);
        Activity a = host.top();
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

    /** The folder "Quiet Hours", then its play-all: the service plays the folder's songs and the player opens. */
    private MusicPlayerService playQuietHours() {
        openFolder("Quiet Hours");
        input("tap btnPlayAll");
        assertEquals(screen.toString(), MusicPlayerAct.class, host.top().getClass());
        MusicPlayerService s = service();
        assertEquals(java.util.Arrays.asList("Morning Light", "Slow River"), titles(s.getPlaylist()));
        return s;
    }

    // ------------------------------------------------------------------ job 12

    @Test
    public void job12_foldersPageListsSortsAndOpensAFolder() {
        musicPage("Folders");
        String shown = input("show");
        assertFalse("no dead more button on a folder row: " + shown, shown.contains("btnMore"));
        assertTrue(shown, shown.contains("\"3 " + app.getString(R.string.title_folders) + "\"") && shown.contains("\"2 "
                + app.getString(R.string.title_songs) + " - " + new File(Environment.getExternalStorageDirectory(), "Music/Night Drive")));
        // a fresh install sorts by name, descending
        assertEquals(Arrays.asList("Quiet Hours", "Night Drive", "Download"), folders());
        input("tap btnSortFolder");
        input("menu Ascending");
        assertEquals(Arrays.asList("Download", "Night Drive", "Quiet Hours"), folders());
        input("tap btnSortFolder");
        input("menu Number of songs");
        input("tap btnSortFolder");
        input("menu Descending");
        assertEquals(Arrays.asList("Night Drive", "Quiet Hours", "Download"), folders());
        assertEquals(R.id.menu_popup_sort_by_count, ConfigApp.INSTANCE.getFolderSortBy());
        assertEquals(R.id.menu_popup_descending, ConfigApp.INSTANCE.getFolderOrderBy());
        // the choice is kept: the next start lists the folders the same way
        host.finishAll();
        host.launch();
        host.passSplash(15000);
        musicPage("Folders");
        assertEquals(Arrays.asList("Night Drive", "Quiet Hours", "Download"), folders());
        // a folder's row opens its songs
        input("tap Night Drive");
        assertEquals(screen.toString(), ListSongAct.class, host.top().getClass());
        shown = input("show");
        assertEquals(Arrays.asList("Neon Rain", "Night Drive"), rows(R.id.rvListSong, R.id.tv_album_name));
        assertTrue(shown, shown.contains("\"2 " + app.getString(R.string.title_songs) + "\""));
    }

    // ------------------------------------------------------------------ job 13

    @Test
    public void job13_hiddenMusicFolderLeavesTheSongsAndFoldersAndComesBack() {
        musicPage("Folders");
        input("tap btnHideFolder");
        assertEquals(screen.toString(), HiddenFolderAct.class, host.top().getClass());
        assertEquals(Arrays.asList("Download", "Night Drive", "Quiet Hours"), rows(R.id.rvHiddenFolder, R.id.tvFolderName));
        input("tap btnHide#2");
        input("tap btnDone");
        assertTrue(host.top() instanceof MainAct);
        assertEquals(Arrays.asList(new File(Environment.getExternalStorageDirectory(), "Music/Night Drive").getPath()),
                ConfigApp.INSTANCE.getHiddenMusicFolders());
        assertEquals(Arrays.asList("Quiet Hours", "Download"), folders());
        musicPage("songs");
        assertEquals(Arrays.asList("Morning Light", "Slow River", "voice note"), rows(R.id.rv_Song, R.id.tv_album_name));
        // unhide
        musicPage("Folders");
        input("tap btnHideFolder");
        input("tap btnHide#2");
        input("tap btnDone");
        assertTrue(ConfigApp.INSTANCE.getHiddenMusicFolders().isEmpty());
        assertEquals(Arrays.asList("Quiet Hours", "Night Drive", "Download"), folders());
        musicPage("songs");
        assertEquals(Arrays.asList("Morning Light", "Neon Rain", "Night Drive", "Slow River", "voice note"),
                rows(R.id.rv_Song, R.id.tv_album_name));
    }

    // ------------------------------------------------------------------ job 14

    @Test
    public void job14_folderSongListSorts() {
        openFolder("Quiet Hours");
        assertEquals(Arrays.asList("Morning Light", "Slow River"), rows(R.id.rvListSong, R.id.tv_album_name));
        input("tap btnSort"); // the popup starts on the list's order (Title, Ascending): Duration alone lists the shortest first
        input("menu Duration");
        assertEquals(Arrays.asList("Slow River", "Morning Light"), rows(R.id.rvListSong, R.id.tv_album_name));
        input("tap btnSort");
        input("menu Descending");
        assertEquals(Arrays.asList("Morning Light", "Slow River"), rows(R.id.rvListSong, R.id.tv_album_name));
    }

    // ------------------------------------------------------------------ job 15

    @Test
    public void job15_playlistsPageCreatesRenamesAndDeletes() {
        musicPage("Playlists");
        input("tap btnCreatePlaylist");
        input("type playlistName Evening");
        input("tap btnOk");
        assertTrue(playlistNames().contains("Evening"));
        assertTrue(rows(R.id.rv_favorite, R.id.tvPlaylistName).contains("Evening"));
        int row = rows(R.id.rv_favorite, R.id.tvPlaylistName).indexOf("Evening") + 1;
        input("tap btnMore#" + row);
        input("menu Rename");
        input("type playlistName Late Night");
        input("tap btnOk");
        assertTrue(playlistNames().contains("Late Night"));
        assertFalse(playlistNames().contains("Evening"));
        input("tap btnMore#" + row);
        input("menu Delete");
        assertFalse(playlistNames().contains("Late Night"));
        assertFalse(rows(R.id.rv_favorite, R.id.tvPlaylistName).contains("Late Night"));

        // a name inside a loaded name, here its own, is no duplicate
        input("tap btnCreatePlaylist");
        input("type playlistName Evening Walk");
        input("tap btnOk");
        input("tap btnMore#" + (rows(R.id.rv_favorite, R.id.tvPlaylistName).indexOf("Evening Walk") + 1));
        input("menu Rename");
        input("type playlistName Evening");
        input("tap btnOk");
        assertTrue(playlistNames().contains("Evening"));
    }

    private List<String> playlistNames() {
        List<String> out = new ArrayList<>();
        for (Playlist p : new FavoriteDaoDB(app, new FavoriteSqliteHelperDB(app)).getAllPlaylists()) out.add(p.name);
        return out;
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
        // the "last played" auto-playlist of the Playlists page lists them
        input("back");
        input("back");
        musicPage("Playlists");
        input("tap " + app.getString(R.string.favorite_last_playing));
        assertEquals(screen.toString(), ListSongAct.class, host.top().getClass());
        String shown = input("show");
        assertTrue(shown, shown.contains("\"Morning Light\"") && shown.contains("\"Slow River\""));
    }

    // ------------------------------------------------------------------ job 7

    @Test
    public void job07_clearAllLeavesOnlyTheCurrentSongInTheQueue() {
        MusicPlayerService s = playQuietHours();
        input("tap btn_NowPlaying");
        host.waitMs(1000);
        input("drag rowHandle 0"); // a queue row picked up by its handle and put back
        assertTrue("the queue panel slides again", ((com.sothree.slidinguppanel.SlidingUpPanelLayout)
                host.top().findViewById(R.id.sliding_layout)).isTouchEnabled());
        click(R.id.btnNext);
        click(R.id.btnClearAll);
        assertEquals(java.util.Collections.singletonList("Slow River"), titles(s.getPlaylist()));
        assertEquals(0, s.getCurrentIndex());
    }

    // ------------------------------------------------------------------ job 20

    @Test
    public void job20_songMenuInfoAndDelete() {
        File neonRain = new File(Environment.getExternalStorageDirectory(), "Music/Night Drive/Neon Rain.wav");
        openFolder("Night Drive");
        input("tap btn_more_album#2"); // Play plays the song as a tap on its row does
        input("tap btn_play_song_item");
        assertEquals("Night Drive", service().getCurrentSong().title);
        input("back");
        input("tap btn_more_album#1");
        String shown = input("tap btn_info_song_item");
        assertTrue(shown, shown.contains("text_info") && shown.contains("Neon Rain"));
        input("back");
        input("back");
        input("tap btn_more_album#1");
        shown = input("tap btn_delete_song");
        assertFalse(shown, neonRain.exists());
    }

    /** Job 20: deleting a song listed before the playing one leaves the playing song current. */
    @Test
    public void job20_deletingAnEarlierSongKeepsThePlayingOne() {
        musicPage("Songs");
        input("tap btn_more_album#3");
        input("tap btn_play_song_item");
        assertEquals("Night Drive", service().getCurrentSong().title);
        input("back");
        input("tap btn_more_album#2");
        input("tap btn_delete_song");
        assertEquals("Night Drive", service().getCurrentSong().title);
    }

    // ------------------------------------------------------------------ job 20: the song sheet's go-to links

    @Test
    public void job20_songSheetGoesToTheAlbumArtistAndFolder() {
        musicPage("songs");
        for (String[] link : new String[][]{{"txt_album", "data_album"}, {"txt_singer", "data_artist"}, {"txt_folder_song", "data_goto_folder"}}) {
            input("tap btn_more_album#2"); // Neon Rain: album, artist and folder Night Drive / The Lamps
            input("tap " + link[0]);
            assertEquals(screen.toString(), ListSongAct.class, host.top().getClass());
            assertTrue(link[1], host.top().getIntent().hasExtra(link[1]));
            assertEquals(Arrays.asList("Neon Rain", "Night Drive"), rows(R.id.rvListSong, R.id.tv_album_name));
            input("back");
        }
        input("tap btn_more_album#2"); // Play plays the song as its row does; Sleep timer opens the music timer
        input("tap btn_play_song_item");
        assertEquals("Neon Rain", service().getCurrentSong().title);
        input("back");
        input("tap btn_more_album#3");
        String shown = input("tap btn_sleep_timer");
        assertTrue(shown, shown.contains("rvSecond") && !shown.contains("btn_info_song_item"));
    }

    // ------------------------------------------------------------------ jobs 15 + 16

    @Test
    public void job15_16_songMenuCreatesAPlaylistAndAddsTheSong() {
        openFolder("Night Drive");
        input("tap btn_more_album#1");
        input("tap btn_playlist_song_item");
        input("tap layout_create_playlist");
        input("type edt_rename Evening");
        input("tap btn_accept_rename");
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
        // one, with the playing song's file gone: the same song is not tried again and again
        ConfigApp.INSTANCE.setLoopModeMusic(1);
        assertTrue(new File(s.getCurrentSong().path).delete());
        s.playNextSong();
        assertEquals(0, s.getCurrentIndex());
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
