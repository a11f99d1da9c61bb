/*
 * Drives the app's Music tab end to end: each test launches the app, gets past the splash and
 * opens the music tab, then sends host input lines and checks the adapters' lists, the sort
 * choices kept in ConfigApp, a playlist database and pinned shortcuts. The helpers share two
 * things: the `screen` buffer, which `input` reads to spot a failed tap, and the AppHost `host`,
 * whose waits give the off-main-thread loaders time to finish. `launch` must run before any
 * helper, because they all need the started main activity. `end` finishes every activity.
 */
package com.cyvero.gsplayer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvero.gsplayer.R;
import com.cyvero.gsplayer.adapter.AdapterAlbum;
import com.cyvero.gsplayer.adapter.AdapterArtist;
import com.cyvero.gsplayer.adapter.AdapterSong;
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongDaoDB;
import com.cyvero.gsplayer.db.playlist_music.PlaylistSongSqLiteHelperDB;
import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.model.Artist;
import com.cyvero.gsplayer.model.Song;
import com.cyvero.gsplayer.sharepreference.ConfigApp;
import com.cyvero.gsplayer.ui.activity.list.ListSongAct;
import com.cyvero.gsplayer.ui.activity.main.MainAct;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.MusicFrg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import host.AppHost;
import host.HostServices;
import host.MediaStoreHost;

/**
 * The Music tab's library pages (jobs 4, 10, 11 and 50 of jobs.md section 2), from the launcher through the
 * bottom navigation and the tab's pages, over the MediaStore stand-in's songs: Quiet Hours (Ana Lune, 2019):
 * Morning Light (track 1), Slow River (2); Night Drive (The Lamps, 2021): Night Drive (1), Neon Rain (2); and
 * the untagged Download/voice note (album "Download", artist "&lt;unknown&gt;").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicLibraryJobsTest {

    /**
     * Everything the host prints lands here. `input` reads only the part written since its own
     * call began, so an earlier step's output can't fail a later one.
     */
    private final ByteArrayOutputStream screen = new ByteArrayOutputStream();
    private Application app;
    private AppHost host;

    @Before
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the sort settings start as on a fresh install (ConfigApp outlives a test's application)
        ConfigApp.INSTANCE.setSongSortBy(R.id.songs_name);
        ConfigApp.INSTANCE.setSongOrderBy(R.id.songs_ordrer_descending);
        ConfigApp.INSTANCE.setAlbumSortBy(R.id.albums_date);
        ConfigApp.INSTANCE.setAlbumOrderBy(R.id.radio_asc);
        ConfigApp.INSTANCE.setArtistSortBy(R.id.artists_date);
        ConfigApp.INSTANCE.setArtistOrderBy(R.id.mnSortArtistAscending);
        ConfigApp.INSTANCE.setStrFolderHiddenMusicPath(null);
        // The fixtures go in before the host is built and launched, so the app's first library
        // query already sees the five songs.
        MediaStoreHost.installWithFixtures(app);
        host = new AppHost(new PrintStream(screen, true), null);
        // Set before `launch`, so any permission the app asks for at start is already granted.
        host.grantRequestedPermissions(true);
        host.launch();
        host.passSplash(15000);
        // `passSplash` is given up to 15000 ms. This assertion confirms the splash really handed
        // over to MainAct before the tab is tapped.
        assertTrue("main screen after the splash: " + host.top(), host.top() instanceof MainAct);
        input("tap navMusic");
        // The pause lets the music tab's fragments come up before `page` looks them up.
        host.waitMs(300);
    }

    @After
    public void end() {
        // `host` is still null if `launch` threw before assigning it. The guard keeps teardown
        // from hiding that first failure.
        if (host != null) host.finishAll();
    }

    // ------------------------------------------------------------------ helpers

    /** One input line; fails when the host found nothing to tap or no menu item. */
    private void input(String line) {
        // The buffer length before the run marks where this line's own output starts.
        int from = screen.size();
        host.run(line);
        String shown = screen.toString().substring(from);
        // These three markers are the host's messages for a missing view, a tap nobody took, and
        // an absent menu item. Any of them fails the step and shows what was printed.
        assertFalse(line + " failed:\n" + shown, shown.contains("(no visible view") || shown.contains("took no tap")
                || shown.contains("(no menu item"));
    }

    private MusicFrg musicTab() {
        // Searches the top activity's fragments, so the top screen must be a FragmentActivity or
        // the cast throws.
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MusicFrg) return (MusicFrg) f;
        }
        throw new AssertionError("no music tab on " + host.top());
    }

    /** A page of the music tab by its tab text; the page's list once it shows. */
    private RecyclerView page(String tab, int list) {
        input("tap " + tab);
        host.waitMs(500);
        // The tab text picks the fragment: "songs" (lower case), "Albums" or "Playlists". Any
        // other text, such as "Artists", falls through to the artist fragment. `requireView`
        // throws if that fragment has no view yet, which is why the wait above comes first.
        View root = tab.equals("songs") ? musicTab().getFragmentSong().requireView()
                : tab.equals("Albums") ? musicTab().getFragmentAlbum().requireView()
                : tab.equals("Playlists") ? musicTab().getFragmentPlaylist().requireView() : musicTab().getFragmentArtist().requireView();
        RecyclerView rv = root.findViewById(list);
        assertNotNull(rv);
        return rv;
    }

    /** Waits (the loaders run off the main thread) until the value is the expected one. */
    private static <T> void awaitEquals(AppHost host, T expected, Supplier<T> value) {
        // Polls at most 40 times, 100 ms apart (about 4 s of host time), and stops early once the
        // values match. The final assertion reports the last value seen. `expected` must not be
        // null, since `equals` is called on it.
        for (int i = 0; i < 40 && !expected.equals(value.get()); i++) host.waitMs(100);
        assertEquals(expected, value.get());
    }

    private static List<String> songTitles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's data rather than the drawn rows, so rows scrolled off screen still
        // count. The adapter must be an AdapterSong.
        for (Song s : ((AdapterSong) rv.getAdapter()).getSongs()) out.add(s.title);
        return out;
    }

    private static List<String> albumNames(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (Album a : ((AdapterAlbum) rv.getAdapter()).getAlbums()) out.add(a.albumName);
        return out;
    }

    private static List<String> artistNames(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (Artist a : ((AdapterArtist) rv.getAdapter()).getArtists()) out.add(a.name);
        return out;
    }

    /** The shown row of a list that carries text. */
    private View row(RecyclerView rv, String text) {
        // Unlike the title helpers, this searches only the drawn children. It retries 30 times,
        // 100 ms apart, so a row that never gets laid out on screen fails here.
        for (int tries = 0; tries < 30; tries++) {
            for (int i = 0; i < rv.getChildCount(); i++) if (hasText(rv.getChildAt(i), text)) return rv.getChildAt(i);
            host.waitMs(100);
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean hasText(View v, String text) {
        // `contentEquals` compares characters with the view's CharSequence, so styled text still
        // matches. Views are searched depth-first.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The row's "more" button, then the item of the menu it opens (by title). */
    private void rowMenu(RecyclerView rv, String text, String item) {
        // `performClick` returns true only when a click listener ran, so a "more" button with no
        // listener fails the test. `settle` lets the popup appear before the menu line picks an
        // item by title.
        assertTrue(row(rv, text).findViewById(R.id.btnMore).performClick());
        host.settle();
        input("menu " + item);
        host.waitMs(300);
    }

    /** Taps the row (its own click listener) and returns the song titles of the list screen it opens. */
    private List<String> openRow(RecyclerView rv, String text) {
        // A tap on the row must open ListSongAct. The titles come back sorted, so callers compare
        // only which songs are listed.
        assertTrue(row(rv, text).performClick());
        host.settle();
        assertTrue("song list screen: " + host.top(), host.top() instanceof ListSongAct);
        RecyclerView list = host.top().findViewById(R.id.rvListSong);
        // The list fills after the screen opens, so this waits up to 30 × 100 ms for items. If it
        // stays empty, an empty list is returned and the caller's assertion fails.
        for (int i = 0; i < 30 && list.getAdapter().getItemCount() == 0; i++) host.waitMs(100);
        List<String> titles = songTitles(list);
        java.util.Collections.sort(titles);
        return titles;
    }

    // ------------------------------------------------------------------ jobs

    /** Job 4: the songs page lists the local songs; the sort popup orders them and the choice outlives the app. */
    @Test
    public void job04_songsListSortsAndKeepsTheSort() {
        RecyclerView rv = page("songs", R.id.rv_Song);
        awaitEquals(host, Arrays.asList("Morning Light", "Neon Rain", "Night Drive", "Slow River", "voice note"), () -> songTitles(rv));
        // The count text must read "5 songs", one per fixture song.
        assertEquals("5 songs", ((TextView) musicTab().getFragmentSong().requireView().findViewById(R.id.tvCountSong)).getText().toString());

        input("tap btnSortSong");
        input("menu Ascending");
        input("tap btnSortSong");
        input("menu Artist");
        // After Ascending then Artist, the artist column is checked. "<unknown>" comes before the
        // letter names, and the two songs of each artist sit together.
        assertEquals(Arrays.asList("<unknown>", "Ana Lune", "Ana Lune", "The Lamps", "The Lamps"), artists(rv));
        input("tap btnSortSong");
        input("menu Title");
        assertEquals(Arrays.asList("Morning Light", "Neon Rain", "Night Drive", "Slow River", "voice note"), songTitles(rv));
        input("tap btnSortSong");
        input("menu Descending");
        // Descending by title is exactly the reverse of the ascending list checked just above.
        assertEquals(Arrays.asList("voice note", "Slow River", "Night Drive", "Neon Rain", "Morning Light"), songTitles(rv));
        input("tap btnSortSong");
        input("menu Album");
        // Album order, descending: Quiet Hours, Night Drive, Download. Within each album the
        // titles descend too, so Slow River comes before Morning Light and Night Drive before Neon
        // Rain.
        assertEquals(Arrays.asList("Slow River", "Morning Light", "Night Drive", "Neon Rain", "voice note"), songTitles(rv));
        // The stored values are the ids the popup's items report (menuSortAlbum, tvDescSort), not
        // the ids written in `launch`.
        assertEquals(R.id.menuSortAlbum, ConfigApp.INSTANCE.getSongSortBy());
        assertEquals(R.id.tvDescSort, ConfigApp.INSTANCE.getSongOrderBy());

        // a new start of the app lists the songs in the kept order (album, descending)
        host.finishAll();
        host.launch();
        host.passSplash(15000);
        input("tap navMusic");
        host.waitMs(300);
        RecyclerView again = page("songs", R.id.rv_Song);
        // Reads the album column: the same order as the check after "menu Album", seen album by
        // album.
        awaitEquals(host, Arrays.asList("Quiet Hours", "Quiet Hours", "Night Drive", "Night Drive", "Download"), () -> albums(again));
    }

    /**
     * Reads each song's artist field straight from the adapter's list.
     */
    private static List<String> artists(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (Song s : ((AdapterSong) rv.getAdapter()).getSongs()) out.add(s.artist);
        return out;
    }

    private static List<String> albums(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (Song s : ((AdapterSong) rv.getAdapter()).getSongs()) out.add(s.album);
        return out;
    }

    /** Job 10: the albums page lists and sorts the albums; pin puts one first, block hides it, the blocked list unblocks it; a tap opens its songs. */
    @Test
    public void job10_albumsSortPinBlockUnblockAndOpen() {
        RecyclerView rv = page("Albums", R.id.rv_Albums);
        // fresh install: by year, ascending
        awaitEquals(host, Arrays.asList("Download", "Quiet Hours", "Night Drive"), () -> albumNames(rv));

        // Fresh order is by year ascending, so the untagged Download comes before the 2019 and
        // 2021 albums. By name the albums read Download, Night Drive, Quiet Hours, and Descending
        // then reverses that.
        input("tap btnSortAlbum");
        input("menu Name");
        assertEquals(Arrays.asList("Download", "Night Drive", "Quiet Hours"), albumNames(rv));
        input("tap btnSortAlbum");
        input("menu Descending");
        assertEquals(Arrays.asList("Quiet Hours", "Night Drive", "Download"), albumNames(rv));
        assertEquals(R.id.radio_album_by_name, ConfigApp.INSTANCE.getAlbumSortBy());
        assertEquals(R.id.radio_desc, ConfigApp.INSTANCE.getAlbumOrderBy());

        // Pinning moves Download ahead of the descending order. The others keep their places, and
        // the pinned row shows its pin icon.
        rowMenu(rv, "Download", "Pin to top");
        awaitEquals(host, Arrays.asList("Download", "Quiet Hours", "Night Drive"), () -> albumNames(rv));
        assertEquals(View.VISIBLE, row(rv, "Download").findViewById(R.id.imgPin).getVisibility());

        // Blocking drops the album from its page (count "2 Albums") and its two songs from the
        // songs page. The songs are compared sorted, since that page follows its own sort
        // settings.
        rowMenu(rv, "Quiet Hours", "Block");
        awaitEquals(host, Arrays.asList("Download", "Night Drive"), () -> albumNames(rv));
        assertEquals("2 Albums", ((TextView) musicTab().getFragmentAlbum().requireView().findViewById(R.id.tvCountAlbum)).getText().toString());
        // the songs page leaves the blocked album's songs out too
        awaitEquals(host, Arrays.asList("Neon Rain", "Night Drive", "voice note"), () -> sortedCopy(songTitles(songList())));

        // Unblocking goes through the blocked-albums list: open it, pick the album, press the
        // unlock button. The album then returns below the pinned one.
        input("tap btnHideAlbum");
        input("tap Quiet Hours");
        input("tap btn_unlock_folder");
        awaitEquals(host, Arrays.asList("Download", "Quiet Hours", "Night Drive"), () -> albumNames(rv));

        // Tapping the album row opens its two songs. Back must then return to the main screen.
        assertEquals(Arrays.asList("Neon Rain", "Night Drive"), openRow(rv, "Night Drive"));
        input("back");
        assertTrue(host.top() instanceof MainAct);
    }

    /** Job 11: the artists page lists and sorts the artists; pin, block and unblock; a tap opens the artist's songs. */
    @Test
    public void job11_artistsSortPinBlockUnblockAndOpen() {
        // Compared sorted, so only which artists are listed is checked, not the fresh-install
        // order.
        RecyclerView rv = page("Artists", R.id.rv_Artist);
        awaitEquals(host, Arrays.asList("<unknown>", "Ana Lune", "The Lamps"), () -> sortedCopy(artistNames(rv)));

        input("tap btnSortArtist");
        input("menu Name");
        assertEquals(Arrays.asList("<unknown>", "Ana Lune", "The Lamps"), artistNames(rv));
        input("tap btnSortArtist");
        input("menu Descending");
        assertEquals(Arrays.asList("The Lamps", "Ana Lune", "<unknown>"), artistNames(rv));
        assertEquals(R.id.mnSortArtistByName, ConfigApp.INSTANCE.getArtistSortBy());
        assertEquals(R.id.mnSortArtistDescending, ConfigApp.INSTANCE.getArtistOrderBy());

        // The pinned "<unknown>" stays first, and the other two keep descending name order.
        rowMenu(rv, "<unknown>", "Pin to top");
        awaitEquals(host, Arrays.asList("<unknown>", "The Lamps", "Ana Lune"), () -> artistNames(rv));

        // Blocking an artist removes its row and its two songs (Night Drive, Neon Rain) from the
        // songs page.
        rowMenu(rv, "The Lamps", "Block");
        awaitEquals(host, Arrays.asList("<unknown>", "Ana Lune"), () -> artistNames(rv));
        awaitEquals(host, Arrays.asList("Morning Light", "Slow River", "voice note"), () -> sortedCopy(songTitles(songList())));

        // Same unblock path as for albums, but this screen's unlock button id is btnUnlockFolder
        // rather than btn_unlock_folder.
        input("tap btnHideArtist");
        input("tap The Lamps");
        input("tap btnUnlockFolder");
        awaitEquals(host, Arrays.asList("<unknown>", "The Lamps", "Ana Lune"), () -> artistNames(rv));

        assertEquals(Arrays.asList("Morning Light", "Slow River"), openRow(rv, "Ana Lune"));
    }

    /** Job 16: an album's "Add songs" puts the picked songs into a playlist made in the picker's new-playlist dialog. */
    @Test
    public void job16_albumAddSongsToANewPlaylist() {
        // Steps: the album's "Add songs" picker, tick Morning Light, confirm, create a playlist
        // named Sunday in the dialog, then pick that playlist as the target.
        rowMenu(page("Albums", R.id.rv_Albums), "Quiet Hours", "Add songs");
        input("tap Morning Light");
        input("tap btnAddSong");
        input("tap conlayCreatePlaylist");
        input("type createEditText Sunday");
        input("tap btnOkeCreateFolder");
        input("tap Sunday");
        // Reads the playlist's stored songs from its own database helper, opened by playlist name,
        // so the check covers what was saved, not just what is shown.
        awaitEquals(host, Arrays.asList("Morning Light"), () -> {
            List<String> titles = new ArrayList<>();
            for (Song s : new PlaylistSongDaoDB(new PlaylistSongSqLiteHelperDB(app, "Sunday")).getSongs()) titles.add(s.title);
            return titles;
        });
    }

    /**
     * Reads the songs page's list even while another page is shown. The songs fragment must
     * already have a view.
     */
    private RecyclerView songList() {
        return musicTab().getFragmentSong().requireView().findViewById(R.id.rv_Song);
    }

    /**
     * Sorts a copy and leaves the argument as it was. Callers use it to compare membership
     * regardless of list order.
     */
    private static List<String> sortedCopy(List<String> l) {
        List<String> c = new ArrayList<>(l);
        java.util.Collections.sort(c);
        return c;
    }

    /** Job 50: album, artist and playlist shortcuts are pinned; a start with a shortcut's intent opens its songs. */
    @Test
    public void job50_albumArtistAndPlaylistShortcutsOpenTheirSongs() {
        // Pinned shortcuts are read back through the platform ShortcutManager.
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        rowMenu(page("Albums", R.id.rv_Albums), "Quiet Hours", "Add shortcut");
        // Each shortcut's intent carries the album or artist name as an extra; the start with that
        // intent relies on it.
        Intent album = pinned(shortcuts, "Quiet Hours");
        assertEquals("Quiet Hours", album.getStringExtra("SHORTCUT_ALBUM_NAME"));
        rowMenu(page("Artists", R.id.rv_Artist), "The Lamps", "Add shortcut");
        Intent artist = pinned(shortcuts, "The Lamps");
        assertEquals("The Lamps", artist.getStringExtra("SHORTCUT_ARTIST_NAME"));
        rowMenu(page("Playlists", R.id.rv_favorite), "Recently added", "Add shortcut");
        Intent playlist = pinned(shortcuts, "Recently added");

        // Starting with a shortcut's intent passes through the splash again before the song list
        // shows.
        host.open(album);
        host.passSplash(15000);
        assertEquals(Arrays.asList("Morning Light", "Slow River"), shownSongs());
        host.open(artist);
        host.passSplash(15000);
        assertEquals(Arrays.asList("Neon Rain", "Night Drive"), shownSongs());
        host.open(playlist);
        // The "Recently added" playlist's shortcut must list all five fixture songs.
        assertEquals(5, shownSongs().size());
    }

    private static Intent pinned(ShortcutManager shortcuts, String label) {
        for (ShortcutInfo s : shortcuts.getPinnedShortcuts()) {
            // The short label is a CharSequence, hence `contentEquals`. The first pinned shortcut
            // with that label wins.
            if (label.contentEquals(s.getShortLabel())) return s.getIntent();
        }
        throw new AssertionError("no pinned shortcut " + label + " in " + shortcuts.getPinnedShortcuts());
    }

    private List<String> shownSongs() {
        assertTrue("song list screen: " + host.top(), host.top() instanceof ListSongAct);
        RecyclerView list = host.top().findViewById(R.id.rvListSong);
        // Same wait as in `openRow`: up to 3 s for the list to fill before the titles are read and
        // sorted.
        for (int i = 0; i < 30 && list.getAdapter().getItemCount() == 0; i++) host.waitMs(100);
        return sortedCopy(songTitles(list));
    }
}
