package com.cyvero.gsplayer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvero.gsplayer.sharepreference.ConfigApp;
import com.cyvero.gsplayer.ui.activity.search.SearchAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import host.HostServices;
import host.MediaStoreHost;
import server.StandInServer;

/** Search jobs (#35-#37) through the search screen, from the launcher on, with the MediaStore and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class, qualifiers = "w360dp-h640dp-xhdpi")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SearchJobsTest {

    private AppHost host;

    @Before
    public void startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreHost.installWithFixtures(app);
        StandInServer.start();
        PrintStream out = Boolean.getBoolean("jobs.verbose") ? System.out : new PrintStream(OutputStream.nullOutputStream());
        host = new AppHost(out, null);
        host.grantRequestedPermissions(true);
        // ConfigApp keeps the first test's preferences for the whole class: the day's first start, as after install
        ConfigApp.INSTANCE.setLastUpdateHotKey(0L);
        host.launch();
        host.passSplash(15000);
        host.waitMs(1000);
    }

    @After
    public void stop() {
        host.finishAll();
    }

    /** #35: the main screen fetched today's hot searches (first tag of each popular video); search shows them as tags. */
    @Test
    public void job35_hotSearchTagsShownInSearch() {
        List<String> hot = ConfigApp.INSTANCE.getListHotSearch();
        assertFalse(hot.isEmpty());
        assertEquals(hot.size(), new java.util.HashSet<>(hot).size());
        host.run("tap btnSearch");
        assertTrue(host.top() instanceof SearchAct);
        List<String> tags = texts(com.cyvero.gsplayer.R.id.tagLayoutHotSearch);
        assertEquals(hot, tags);
    }

    /** #35 rule: hot searches are fetched once per calendar day; a stored time from today keeps the list. */
    @Test
    public void job35_hotSearchesFetchedOncePerDay() {
        long fetched = ConfigApp.INSTANCE.getLastUpdateHotKey();
        assertTrue(fetched > 0);
        ConfigApp.INSTANCE.setListHotSearches("[\"kept\"]");
        host.run("tap btnSearch");
        host.run("back");
        host.waitMs(1000);
        assertEquals("[\"kept\"]", ConfigApp.INSTANCE.getListHotSearches());
        assertEquals(fetched, ConfigApp.INSTANCE.getLastUpdateHotKey());
    }

    /** #36: searched keywords are kept newest first without duplicates; a tag tap searches again; clear all empties. */
    @Test
    public void job36_historyNewestFirstNoDuplicatesAndClear() {
        host.run("tap btnSearch");
        searchFor("jazz");
        searchFor("lofi");
        searchFor(" jazz ");
        host.run("back");
        List<String> history = texts(com.cyvero.gsplayer.R.id.tagLayoutHistory);
        assertEquals(List.of("jazz", "lofi"), history);

        host.run("tap btnDeleteHistory");
        host.run("tap btnOk");
        assertTrue(texts(com.cyvero.gsplayer.R.id.tagLayoutHistory).isEmpty());
    }

    /** #36 rule: a long press on one history tag deletes that keyword only, after the user confirms. */
    @Test
    public void job36_longPressDeletesOneKeyword() {
        host.run("tap btnSearch");
        searchFor("jazz");
        searchFor("lofi");
        host.run("back");
        host.run("long lofi");
        host.run("tap btnOk");
        assertEquals(List.of("jazz"), texts(com.cyvero.gsplayer.R.id.tagLayoutHistory));
        host.run("back");
        host.run("tap btnSearch");
        assertEquals(List.of("jazz"), texts(com.cyvero.gsplayer.R.id.tagLayoutHistory));
    }

    /** #36: typing shows the server's suggestions for the keyword. */
    @Test
    public void job36_typingShowsSuggestions() {
        host.run("tap btnSearch");
        host.run("type edtSearch mounta");
        for (int i = 0; i < 40 && texts(com.cyvero.gsplayer.R.id.rvSuggestKeySearch).isEmpty(); i++) host.waitMs(250);
        List<String> s = texts(com.cyvero.gsplayer.R.id.rvSuggestKeySearch);
        assertTrue(s.toString(), s.contains("mountain song"));

        // cleared and typed again, the same word shows its suggestions again
        host.run("type edtSearch");
        for (int i = 0; i < 40 && !texts(com.cyvero.gsplayer.R.id.rvSuggestKeySearch).isEmpty(); i++) host.waitMs(250);
        host.run("type edtSearch mounta");
        for (int i = 0; i < 40 && texts(com.cyvero.gsplayer.R.id.rvSuggestKeySearch).isEmpty(); i++) host.waitMs(250);
        s = texts(com.cyvero.gsplayer.R.id.rvSuggestKeySearch);
        assertTrue(s.toString(), s.contains("mountain song"));
    }

    /** #37: the local music and local video tabs list the library's matches for the keyword. */
    @Test
    public void job37_localMusicAndVideoSearch() {
        host.run("tap btnSearch");
        searchFor("night");
        host.run("tap My songs");
        for (int i = 0; i < 40 && texts(com.cyvero.gsplayer.R.id.rv_search).isEmpty(); i++) host.waitMs(250);
        assertTrue(texts(com.cyvero.gsplayer.R.id.rv_search).toString(), texts(com.cyvero.gsplayer.R.id.rv_search).contains("Night Drive"));
        searchFor("beach");
        host.run("tap My videos");
        for (int i = 0; i < 40 && !texts(com.cyvero.gsplayer.R.id.rvSearchVideo).contains("beach day"); i++) host.waitMs(250);
        List<String> v = texts(com.cyvero.gsplayer.R.id.rvSearchVideo);
        assertTrue(v.toString(), v.contains("beach day"));
        assertFalse(v.toString(), v.contains("city walk"));
    }

    /** #37: a local song's menu in the search deletes the song through the confirm dialog's Delete button. */
    @Test
    public void job37_localSongMenuDeletesThroughTheConfirmDialog() {
        java.io.File neonRain = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Music/Night Drive/Neon Rain.wav");
        host.run("tap btnSearch");
        searchFor("night");
        host.run("tap My songs");
        host.waitMs(1000); // the pager scrolls to the page
        host.run("tap btn_more_album#1"); // Neon Rain (album Night Drive)
        host.run("menu Delete");
        host.run("tap accept");
        assertFalse(neonRain.exists());
    }

    // ------------------------------------------------------------------ steps

    private void searchFor(String keyword) {
        host.run("type edtSearch " + keyword);
        host.run("enter edtSearch");
        host.waitMs(300);
    }

    /** The texts shown inside the view with that id on the top screen. */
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
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(String.valueOf(((TextView) v).getText()));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
