package com.cyvero.gsplayer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvero.gsplayer.db.lyric.LyricsHelperDB;
import com.cyvero.gsplayer.service.YoutubePlayerService;
import com.cyvero.gsplayer.sharepreference.ConfigApp;
import com.cyvero.gsplayer.ui.activity.list.ListSongAct;
import com.cyvero.gsplayer.ui.activity.lyrics.LyricsViewerAct;
import com.cyvero.gsplayer.ui.activity.player.YoutubePlayerAct;
import com.cyvero.gsplayer.ui.activity.search.SearchAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import host.HostServices;
import host.MediaStoreHost;
import host.PlayerPage;
import server.StandInServer;

/**
 * Online jobs (#28-#34, #42) through the app's screens, from the launcher on, with the MediaStore and
 * remote-server stand-ins. android-youtube-player's page runs in a WebView that Robolectric does not run:
 * host.PlayerPage plays that page's part through the library's JavaScript bridge, so the service's own
 * listener code runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostServices.class, PlayerPage.class}, qualifiers = "w360dp-h640dp-xhdpi")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OnlineJobsTest {

    private AppHost host;

    @Before
    public void startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreHost.installWithFixtures(app);
        StandInServer.start();
        PrintStream out = Boolean.getBoolean("jobs.verbose") ? System.out : new PrintStream(OutputStream.nullOutputStream());
        host = new AppHost(out, null);
        host.grantRequestedPermissions(true);
        host.launch();
        host.passSplash(15000);
        // ConfigApp keeps the first test's preferences for the whole class: a fresh install's modes
        ConfigApp.INSTANCE.setShuffleModeYoutube(false);
        ConfigApp.INSTANCE.setLoopModeYoutube(0);
    }

    @After
    public void stop() {
        host.finishAll();
    }

    // ------------------------------------------------------------------ jobs

    /** #28: a keyword typed in search lists the server's matching videos; a row tap plays it in the player. */
    @Test
    public void job28_onlineSearchListsVideosAndRowPlays() {
        search("summer rain");
        List<String> rows = texts(com.cyvero.gsplayer.R.id.rvSearchVideoYT);
        assertTrue(rows.toString(), rows.contains("Summer Rain") && rows.contains("Summer Rain (Acoustic)"));
        host.run("tap Summer Rain");
        host.run("tap btnAccess"); // the overlay permission dialog: the user allows in system settings
        waitFor(() -> host.top() instanceof YoutubePlayerAct);
        YoutubePlayerService yt = HostServices.get(YoutubePlayerService.class);
        assertEquals("sUmmEr00001", yt.getCurrentVideo().videoId);
        assertTrue(host.top() instanceof YoutubePlayerAct);
    }

    /** #28: scrolling the results to their end loads the server's next page below them. */
    @Test
    public void job28_scrollToEndLoadsNextPage() {
        search("rain music"); // 9 matches: the server sends 8 a page
        RecyclerView list = (RecyclerView) host.top().findViewById(com.cyvero.gsplayer.R.id.rvSearchVideoYT);
        assertEquals(8, list.getAdapter().getItemCount());
        assertFalse(texts(com.cyvero.gsplayer.R.id.rvSearchVideoYT).contains("Epic Orchestra Themes"));
        waitFor(() -> {
            host.run("scroll rvSearchVideoYT down");
            return texts(com.cyvero.gsplayer.R.id.rvSearchVideoYT).contains("Epic Orchestra Themes");
        });
        List<String> rows = texts(com.cyvero.gsplayer.R.id.rvSearchVideoYT);
        assertTrue(rows.toString(), rows.contains("Epic Orchestra Themes"));
        host.settle(); // a further scroll past the last page asks once more; its loading row goes again
        assertEquals(9, list.getAdapter().getItemCount());
    }

    /** #29: with player type 2 the search tab is m.youtube.com's result page in a WebView. */
    @Test
    public void job29_webViewSearchLoadsResultPage() {
        ConfigApp.INSTANCE.setConfig("{\"youtube_type_2_min_version_code\":0,\"youtube_type_2_max_version_code\":1000}");
        search("night drive");
        WebView web = (WebView) host.top().findViewById(com.cyvero.gsplayer.R.id.webViewSearch);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://m.youtube.com/results?"));
        assertTrue(url, url.contains("night"));
    }

    /** #30: the player plays what the page reports, its time moving; next plays a related video, previous goes back, in the same screen. */
    @Test
    public void job30_playerNextRelatedAndPrevious() {
        playFirstResult("summer rain");
        YoutubePlayerService yt = HostServices.get(YoutubePlayerService.class);
        assertTrue(yt.isPlaying());
        assertEquals("03:34", text(com.cyvero.gsplayer.R.id.tvMaxDuration));
        String time = text(com.cyvero.gsplayer.R.id.tvDuration);
        host.waitMs(2000);
        assertNotEquals("the time moves", time, text(com.cyvero.gsplayer.R.id.tvDuration));
        assertFalse(yt.getRelatedItems().isEmpty());
        String related = yt.getRelatedItems().get(0).videoId;

        host.run("tap btnNext");
        assertEquals(related, yt.getCurrentVideo().videoId);
        assertTrue(lastPageCall(yt), lastPageCall(yt).contains(related));

        host.run("tap btnPrive");
        assertEquals("sUmmEr00001", yt.getCurrentVideo().videoId);
        host.run("back"); // one player screen, whatever was played in it
        assertFalse(String.valueOf(host.top()), host.top() instanceof YoutubePlayerAct);
    }

    /** #30: shuffle and loop-one are stored; with loop-one an ended video plays again instead of a related one. */
    @Test
    public void job30_shuffleAndLoopOne() {
        WebView page = playFirstResult("summer rain");
        host.run("tap btnShuffle");
        assertTrue(ConfigApp.INSTANCE.getShuffleModeYoutube());
        host.run("tap btnLoop");
        assertEquals(1, ConfigApp.INSTANCE.getLoopModeYoutube());
        YoutubePlayerService yt = HostServices.get(YoutubePlayerService.class);
        page.loadUrl("javascript:seekTo(214)"); // on to the end of the video
        host.waitMs(200);
        assertEquals("sUmmEr00001", yt.getCurrentVideo().videoId);
        assertTrue(lastPageCall(yt), lastPageCall(yt).contains("playVideo()"));
        host.run("back"); // the online bar opens the player again: shuffle still shown on
        host.run("tap tv_title");
        View shuffle = host.top().findViewById(com.cyvero.gsplayer.R.id.btnShuffle);
        assertEquals(com.cyvero.gsplayer.R.drawable.ic_shuffle_on, shadowOf(((android.widget.ImageView) shuffle).getDrawable()).getCreatedFromResId());
    }

    /** Job 8 (online bar): back from the player, the bar's play/pause pauses the video and its next plays the next one. */
    @Test
    public void job08_onlineBarPlayPauseAndNext() {
        playFirstResult("summer rain");
        YoutubePlayerService yt = HostServices.get(YoutubePlayerService.class);
        String related = yt.getRelatedItems().get(0).videoId;
        host.run("back");
        host.run("tap btn_play_pause");
        assertFalse(yt.isPlaying());
        assertEquals("sUmmEr00001", yt.getCurrentVideo().videoId);
        host.run("tap btn_next");
        assertEquals(related, yt.getCurrentVideo().videoId);
    }

    /** #30 rule: previous on the first video of the session replays it and says it is the first. */
    @Test
    public void job30_previousAtFirstVideoReplaysIt() {
        playFirstResult("summer rain");
        host.run("tap btnPrive");
        YoutubePlayerService yt = HostServices.get(YoutubePlayerService.class);
        assertEquals("sUmmEr00001", yt.getCurrentVideo().videoId);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.cyvero.gsplayer.R.string.first_video),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** #31: when the app goes to the background while playing (type 4), the floating window shows. */
    @Test
    public void job31_backgroundShowsFloatingWindow() {
        playFirstResult("summer rain");
        toBackground();
        View floating = floatingWindow();
        assertNotNull("floating window", floating);
        YoutubePlayerService yt = HostServices.get(YoutubePlayerService.class);
        assertTrue(yt.getPlayerView().getParent() == floating);
    }

    /** #31: the floating window's buttons seek, mute, zoom, pause, reopen the player screen and close the window. */
    @Test
    public void job31_floatingWindowButtons() {
        WebView page = playFirstResult("summer rain");
        page.loadUrl("javascript:seekTo(30)");
        host.waitMs(100);
        host.run("back"); // the player screen closes, the video plays on
        toBackground();
        YoutubePlayerService yt = HostServices.get(YoutubePlayerService.class);
        host.run("tap seekForwardButton");
        assertEquals(40, yt.getPositionSeconds());
        assertTrue(lastPageCall(yt), lastPageCall(yt).contains("seekTo(40"));
        host.run("tap seekBackButton");
        assertTrue(lastPageCall(yt), lastPageCall(yt).contains("seekTo(30"));
        host.run("tap muteButton");
        assertTrue(lastPageCall(yt), lastPageCall(yt).contains("mute()"));
        host.run("tap btnZoom"); // 2/3 of the screen's width -> 3/4
        int screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        assertEquals(screen / 4 * 3, floatingWindow().getRootView().getLayoutParams().width);
        host.run("tap expandButton");
        assertTrue(String.valueOf(host.top()), host.top() instanceof YoutubePlayerAct);
        assertTrue(lastPageCall(yt), lastPageCall(yt).contains("unMute()"));
        toBackground();
        host.run("tap pauseButton");
        assertTrue(lastPageCall(yt), lastPageCall(yt).contains("pauseVideo()"));
        assertFalse(yt.isPlaying());
        host.run("tap closeButton");
        host.waitMs(700);
        assertNull(floatingWindow());
    }

    /** #32: a played video is recorded as recently played and listed in the recent list screen. */
    @Test
    public void job32_recentlyPlayedRecordedAndListed() {
        playFirstResult("summer rain");
        String next = HostServices.get(YoutubePlayerService.class).getRelatedItems().get(0).title;
        host.run("tap btnNext");
        assertEquals(1, count("YoutubeRecentlyPlaySqLiteHelperDB", "SELECT * FROM YoutubeFavoriteDB WHERE YT_ID='sUmmEr00001'"));
        host.run("back");
        host.run("back");
        host.run("back");
        host.run("tap navChart");
        frames();
        host.run("tap btnRecentlyPlayYT");
        assertTrue(host.top() instanceof ListSongAct);
        List<String> rows = texts(com.cyvero.gsplayer.R.id.rvListSong);
        assertTrue(rows.toString(), rows.contains("Summer Rain"));
        host.run("tap btnSort"); // "Descending" lists the titles Z to A
        host.run("menu Descending");
        rows = texts(com.cyvero.gsplayer.R.id.rvListSong);
        assertEquals(rows.toString(), next.compareTo("Summer Rain") > 0, rows.indexOf(next) < rows.indexOf("Summer Rain"));
    }

    /** #33: the player's heart adds the video to the online favourites; a second tap removes it. */
    @Test
    public void job33_favouriteOnlineVideo() {
        playFirstResult("summer rain");
        host.run("tap btnFavorite");
        assertEquals(1, count("YoutubeFavoriteSqLiteHelperDB", "SELECT * FROM YoutubeFavoriteDB WHERE YT_ID='sUmmEr00001'"));
        host.run("tap btnFavorite");
        assertEquals(0, count("YoutubeFavoriteSqLiteHelperDB", "SELECT * FROM YoutubeFavoriteDB WHERE YT_ID='sUmmEr00001'"));
    }

    /** #34: the top chart tab counts the library and lists the favourite online videos. */
    @Test
    public void job34_topChartShowsLibraryCountsAndFavourites() {
        playFirstResult("summer rain");
        host.run("tap btnFavorite");
        host.run("back");
        host.run("back");
        host.run("back");
        host.run("tap navChart");
        frames();
        List<String> favourites = texts(com.cyvero.gsplayer.R.id.rvFavoriteYoutube);
        assertTrue(favourites.toString(), favourites.contains("Summer Rain"));
        List<String> records = texts(com.cyvero.gsplayer.R.id.rvCountSong);
        assertTrue(records.toString(), records.contains("5 songs") && records.contains("3 videos"));
    }

    /** #42: the lyrics screen of a playing song without lyrics finds them on the server's lyrics page, shows them and saves them with the song, which shows them again line by line. */
    @Test
    public void job42_lyricsFoundOnlineAndSaved() throws Exception {
        openLyrics("Night Drive");
        waitFor(() -> host.top() instanceof LyricsViewerAct && text(com.cyvero.gsplayer.R.id.tvLyrics).contains("Streetlights"));
        assertTrue(String.valueOf(host.top()), host.top() instanceof LyricsViewerAct);
        String lyrics = text(com.cyvero.gsplayer.R.id.tvLyrics);
        assertTrue(lyrics, lyrics.contains("Streetlights passing one by one"));
        // kept with the song: written into the file's lyrics tag
        java.io.File song = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Music/Night Drive/Night Drive.mp3");
        String tag = org.jaudiotagger.audio.AudioFileIO.read(song).getTag().getFirst(org.jaudiotagger.tag.FieldKey.LYRICS);
        assertTrue(tag, tag.contains("Streetlights passing one by one"));
        // read back from the tag: line by line
        host.run("back");
        host.run("back");
        openLyrics("Night Drive");
        lyrics = text(com.cyvero.gsplayer.R.id.tvLyrics);
        assertTrue(lyrics, lyrics.contains("Streetlights passing one by one\nRadio low, the night's begun"));
    }

    /** #42: lyrics in a .lrc file beside the song are shown; for a song without one, lyrics saved earlier are. */
    @Test
    public void job42_lyricsFromFileBesideAndSaved() throws Exception {
        java.io.File album = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Music/Quiet Hours");
        java.nio.file.Files.write(new java.io.File(album, "01 Morning Light.lrc").toPath(),
                "[00:01.00]Morning light across the floor\n[00:04.50]Open up the door\n".getBytes());
        // lyrics the user kept from the browser before (BrowserLyricAct's row: plain text, type 1)
        ContentValues row = new ContentValues();
        row.put("PATH_SONG", new java.io.File(album, "02 Slow River.mp3").getPath());
        row.put("NAME_SONG", "Slow River");
        row.put("LYRIC_SONG", "Slow river, carry me home");
        row.put("TYPE_LYRIC", 1);
        new LyricsHelperDB(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("LYRICS", null, row);

        openLyrics("Morning Light");
        String lyrics = text(com.cyvero.gsplayer.R.id.tvLyrics);
        assertTrue(lyrics, lyrics.contains("Morning light across the floor"));
        host.run("back");
        host.run("back");
        openLyrics("Slow River");
        lyrics = text(com.cyvero.gsplayer.R.id.tvLyrics);
        assertEquals("Slow river, carry me home", lyrics);
    }

    // ------------------------------------------------------------------ steps

    /** From the music tab: plays the song and opens its lyrics screen from the player. */
    private void openLyrics(String title) {
        host.run("tap navMusic");
        frames();
        host.run("tap " + title);
        frames();
        // the player's lyrics button (laid out below the 640dp screen here, so not reachable by "tap")
        host.top().findViewById(com.cyvero.gsplayer.R.id.btnLyricViewer).performClick();
        host.settle();
        host.waitMs(2500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof LyricsViewerAct);
    }

    /** The app goes to the background (the process's lifecycle: started, then stopped). */
    private void toBackground() {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        host.settle();
    }

    /** The shown floating window's player container, or null. */
    private View floatingWindow() {
        for (View root : host.windows()) {
            View c = root.findViewById(com.cyvero.gsplayer.R.id.floatingContainer);
            if (c != null && c.isShown()) return c;
        }
        return null;
    }

    private void search(String keyword) {
        host.run("tap btnSearch");
        assertTrue(String.valueOf(host.top()), host.top() instanceof SearchAct);
        host.run("type edtSearch " + keyword);
        host.run("enter edtSearch");
        waitFor(() -> !texts(com.cyvero.gsplayer.R.id.rvSearchVideoYT).isEmpty()
                || host.top().findViewById(com.cyvero.gsplayer.R.id.webViewSearch) != null);
    }

    /** Lets the clock and the app's threads run until the condition holds (at most 15 s of real time). */
    private void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) host.waitMs(250);
    }

    /** Searches, taps the first result, allows the overlay, and lets the page play; returns the player's WebView. */
    private WebView playFirstResult(String keyword) {
        ShadowSettings.setCanDrawOverlays(true);
        search(keyword);
        host.run("tap item_youtube_search_title");
        waitFor(() -> HostServices.get(YoutubePlayerService.class).getPlayerView() != null
                && !HostServices.get(YoutubePlayerService.class).getRelatedItems().isEmpty());
        host.waitMs(500);
        return webView(HostServices.get(YoutubePlayerService.class).getPlayerView());
    }

    /** A few drawn frames: the main screen's pager scrolls to the tapped tab while it is drawn. */
    private void frames() {
        host.waitMs(1200); // AppHost draws frames while it waits
        host.settle();
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static String lastPageCall(YoutubePlayerService yt) {
        return shadowOf(webView(yt.getPlayerView())).getLastLoadedUrl();
    }

    private String text(int id) {
        Activity a = host.top();
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    /** The texts shown inside the view with that id on the screen. */
    private List<String> texts(int id) {
        List<String> out = new ArrayList<>();
        for (View root : host.windows()) {
            View v = root.findViewById(id);
            if (v != null) collect(v, out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) out.add(String.valueOf(((TextView) v).getText()));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static int count(String dbName, String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(dbName).getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.getCount();
        } finally {
            db.close();
        }
    }
}
