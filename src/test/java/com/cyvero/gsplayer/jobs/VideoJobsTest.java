package com.cyvero.gsplayer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvero.gsplayer.adapter.base.BaseAdapterApp;
import com.cyvero.gsplayer.model.VideoItem;
import com.cyvero.gsplayer.service.VideoPlayerService;
import com.cyvero.gsplayer.sharepreference.ConfigApp;
import com.cyvero.gsplayer.ui.activity.hiden_folder.HiddenFolderAct;
import com.cyvero.gsplayer.ui.activity.list.ListSongAct;
import com.cyvero.gsplayer.ui.activity.main.MainAct;
import com.cyvero.gsplayer.ui.activity.player.VideoPlayerAct;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.VideoFragment;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.favorite_video.FragmentFavoriteVideo;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.folder_video.FolderVideoFragment;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.list_video.AllVideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import host.HostServices;
import host.MediaStoreHost;
import host.MediaStoreProvider;

/**
 * Jobs 21-27 of jobs.md section 2 (local videos), from the launcher through the app's own screens, over the
 * MediaStore stand-in and its generated videos: Movies/Trip/beach day.mp4 (6 s), Movies/Trip/city walk.mp4 (4 s),
 * DCIM/Camera/clip_0001.mp4 (3 s).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideoJobsTest {

    private Application app;
    private MediaStoreProvider media;
    private AppHost host;

    @Before
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // settings start as on a fresh install (ConfigApp outlives a test's application)
        ConfigApp.INSTANCE.setStrFolderHiddenVideoPath(null);
        ConfigApp.INSTANCE.setLoopModeVideoOffline(0);
        ConfigApp.INSTANCE.setGridAllVideoDisplay(true);
        media = MediaStoreHost.installWithFixtures(app);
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

    // ------------------------------------------------------------------ helpers

    private <T extends Fragment> T videoTab(Class<T> cls) {
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) if (cls.isInstance(c)) return cls.cast(c);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " in the video tab");
    }

    private static List<VideoItem> videos(RecyclerView rv) {
        List<VideoItem> out = new ArrayList<>();
        for (Object o : ((BaseAdapterApp) rv.getAdapter()).getItemList()) if (o instanceof VideoItem) out.add((VideoItem) o);
        return out;
    }

    private static List<String> titles(List<VideoItem> list) {
        List<String> out = new ArrayList<>();
        for (VideoItem v : list) out.add(v.title);
        return out;
    }

    private RecyclerView allVideoList() {
        return videoTab(AllVideoFragment.class).requireView().findViewById(com.cyvero.gsplayer.R.id.rvAllVideo);
    }

    /** The row of a list whose text is title, laid out and bound (the list is laid out on the screen first). */
    private View row(RecyclerView rv, String title) {
        for (int tries = 0; tries < 40; tries++) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 720, 4000);
            for (int i = 0; i < rv.getChildCount(); i++) {
                View r = rv.getChildAt(i);
                if (hasText(r, title)) return r;
            }
            host.waitMs(100); // the list loads off the main thread
        }
        throw new AssertionError("no row " + title);
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private void tapIn(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull(v);
        v.performClick();
        host.settle();
    }

    private int videoRows(String where, String[] args) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, args, null)) {
            return c.getCount();
        }
    }

    private int favoriteRows() {
        try (Cursor c = new com.cyvero.gsplayer.db.playlist_video.FavoriteVideoSqLiteHelperDB(app).getReadableDatabase()
                .rawQuery("SELECT VIDEO_TITLE FROM FAVORITE_VIDEO", null)) {
            return c.getCount();
        }
    }

    private VideoPlayerService playFromLibrary(String title) {
        RecyclerView rv = allVideoList();
        row(rv, title).performClick();
        host.settle();
        assertTrue("the player screen opens: " + host.top(), host.top() instanceof VideoPlayerAct);
        VideoPlayerService service = HostServices.get(VideoPlayerService.class);
        assertNotNull(service);
        return service;
    }

    // ------------------------------------------------------------------ jobs

    /** Job 21: the video library lists every video under date headers; grid/list toggles and is kept; sort by title. */
    @Test
    public void job21_videoLibraryListsSortsAndSwitchesLayout() {
        host.run("show");
        RecyclerView rv = allVideoList();
        List<VideoItem> shown = videos(rv);
        assertEquals(3, shown.size());
        assertTrue(titles(shown).containsAll(java.util.Arrays.asList("beach day", "city walk", "clip_0001")));
        assertTrue("date headers in the date sort", ((BaseAdapterApp) rv.getAdapter()).getItemList().size() > 3);
        assertTrue("the count leaves the headers out", shownText("3 " + app.getString(com.cyvero.gsplayer.R.string.title_video)));

        boolean grid = ConfigApp.INSTANCE.isGridAllVideoDisplay();
        host.run("tap btnChangeLayoutManager");
        assertEquals(!grid, ConfigApp.INSTANCE.isGridAllVideoDisplay());
        assertEquals(!grid, allVideoList().getLayoutManager() instanceof GridLayoutManager);

        host.run("tap btnSortVideo");
        host.run("tap itemSortTitle");
        host.run("tap itemSortAsc");
        host.waitMs(1000); // the dialog's OK ignores taps within a second of the last one
        host.run("tap btnOk");
        assertEquals(java.util.Arrays.asList("beach day", "city walk", "clip_0001"), titles(videos(allVideoList())));
        assertEquals(3, ((BaseAdapterApp) allVideoList().getAdapter()).getItemList().size());
    }

    /** Job 21: the sort dialog's order labels say what the list does: "Newest first" ticked at first; "Longest first" lists beach day (6 s) first. */
    @Test
    public void job21_videoSortOrderLabelsSayTheOrder() {
        host.run("tap btnSortVideo");
        assertEquals("Newest first", tickedOrder());
        host.run("tap itemSortDuration");
        host.run("tap itemSortAsc");
        assertEquals("Longest first", tickedOrder());
        host.waitMs(1000); // the dialog's OK ignores taps within a second of the last one
        host.run("tap btnOk");
        assertEquals(java.util.Arrays.asList("beach day", "city walk", "clip_0001"), titles(videos(allVideoList())));
    }

    /** The label of the sort dialog's ticked order. */
    private String tickedOrder() {
        for (View root : host.windows()) {
            for (int id : new int[]{com.cyvero.gsplayer.R.id.itemSortAsc, com.cyvero.gsplayer.R.id.itemSortDesc}) {
                View item = root.findViewById(id);
                if (item != null && ((android.widget.CheckBox) item.findViewById(com.cyvero.gsplayer.R.id.checkBox)).isChecked()) {
                    return ((TextView) item.findViewById(com.cyvero.gsplayer.R.id.titleText)).getText().toString();
                }
            }
        }
        return null;
    }

    /** Job 22: the folders tab lists the video folders; a folder opens its video list. */
    @Test
    public void job22_videoFolderOpensItsVideos() {
        FolderVideoFragment folders = videoTab(FolderVideoFragment.class);
        RecyclerView rv = folders.requireView().findViewById(com.cyvero.gsplayer.R.id.rvFolderDirectory);
        assertEquals(2, rv.getAdapter().getItemCount());
        row(rv, "Trip").performClick();
        host.settle();
        host.run("show");
        assertTrue("folder list screen: " + host.top(), host.top() instanceof ListSongAct);
        RecyclerView list = findList(host.top());
        assertEquals(java.util.Arrays.asList("beach day", "city walk"), sorted(titles(videos(list))));
        host.run("tap btnSort"); // the popup starts on the list's order (Title, Ascending): Duration alone lists the shortest first
        host.run("menu Duration");
        assertEquals(java.util.Arrays.asList("city walk", "beach day"), titles(videos(list)));
    }

    /** Job 23: hiding a video folder (HiddenFolderAct, type 0) drops its videos from the library. */
    @Test
    public void job23_hiddenVideoFolderLeavesTheLibrary() {
        host.run("tap btnHideFolder");
        assertTrue("hidden folders screen: " + host.top(), host.top() instanceof HiddenFolderAct);
        host.run("show");
        RecyclerView rv = host.top().findViewById(com.cyvero.gsplayer.R.id.rvHiddenFolder);
        tapIn(row(rv, "Camera"), com.cyvero.gsplayer.R.id.btnHide);
        host.run("tap btnDone");
        assertTrue(host.top() instanceof MainAct);
        assertEquals(1, ConfigApp.INSTANCE.getHiddenVideoFolders().size());
        assertTrue(ConfigApp.INSTANCE.getHiddenVideoFolders().get(0).endsWith("DCIM/Camera"));
        for (int i = 0; i < 30 && videos(allVideoList()).size() != 2; i++) host.waitMs(100); // the list reloads off the main thread
        assertEquals(java.util.Arrays.asList("beach day", "city walk"), sorted(titles(videos(allVideoList()))));
    }

    /** Job 24: "add to favourite" in a video's more sheet stores it and the favourites tab lists it. */
    @Test
    public void job24_favouriteVideoIsStoredAndListed() {
        tapIn(row(allVideoList(), "city walk"), com.cyvero.gsplayer.R.id.btnMore);
        host.run("tap btnAddSongToPlaylist");
        assertEquals(1, favoriteRows());
        host.waitMs(200);
        RecyclerView fav = videoTab(FragmentFavoriteVideo.class).requireView().findViewById(com.cyvero.gsplayer.R.id.rvFavoriteVideo);
        assertEquals(java.util.Arrays.asList("city walk"), titles(videos(fav)));
    }

    /** Job 25: the more sheet shows a video's details and deletes it (MediaStore row and file). */
    @Test
    public void job25_videoMoreShowsDetailsAndDeletes() {
        String path = new File(media.root(), "DCIM/Camera/clip_0001.mp4").getPath();
        tapIn(row(allVideoList(), "clip_0001"), com.cyvero.gsplayer.R.id.btnMore);
        host.run("tap btnDetail");
        assertTrue("detail dialog shows the path", shownText(path));
        host.run("tap btnClose");
        assertFalse("its Close button closes the detail dialog", shownText(path));

        tapIn(row(allVideoList(), "clip_0001"), com.cyvero.gsplayer.R.id.btnMore);
        host.run("tap btnDelete");
        host.waitMs(200);
        assertFalse(new File(path).exists());
        assertEquals(0, videoRows(MediaStore.Video.Media.DATA + "=?", new String[]{path}));
        assertFalse(titles(videos(allVideoList())).contains("clip_0001"));

        // a new sort rebuilds the list from the grouped videos, which the delete has left as well
        host.run("tap btnSortVideo");
        host.run("tap itemSortTitle");
        host.waitMs(1000); // the dialog's OK ignores taps within a second of the last one
        host.run("tap btnOk");
        assertEquals(java.util.Arrays.asList("beach day", "city walk"), titles(videos(allVideoList())));
    }

    /** Job 26: a tap plays the video in the player screen; next/prev follow the list; the loop mode is set in options; the options' details close by their button. */
    @Test
    public void job26_localVideoPlayerPlaysNextPrevAndLoopMode() {
        VideoPlayerService service = playFromLibrary("city walk");
        assertEquals("city walk", service.getCurrentVideo().title);
        assertTrue(service.isPlaying());
        int first = service.getCurrentIndex();

        host.run("tap btnNext");
        assertEquals(first + 1, service.getCurrentIndex());
        host.run("tap btnPrevious");
        assertEquals(first, service.getCurrentIndex());

        host.run("tap btnPlayPause");
        assertFalse(service.isPlaying());

        host.run("tap btnOption");
        host.run("tap btnPlayMode");
        host.run("tap cbLoopAll");
        assertEquals(999, ConfigApp.INSTANCE.getLoopModeVideoOffline());

        // the options' details dialog, closed by its Close button
        String path = new File(media.root(), "Movies/Trip/city walk.mp4").getPath();
        host.run("tap btnOption");
        host.run("tap btnDetail");
        assertTrue("detail dialog shows the path", shownText(path));
        host.run("tap btnOk");
        assertFalse("its Close button closes the detail dialog", shownText(path));
    }

    /** Job 26: the playing video goes on with the clock and changes by itself only at its end: city walk (4 s) is at about 2 s after 2 s. */
    @Test
    public void job26_playingVideoGoesOnWithTheClock() {
        VideoPlayerService service = playFromLibrary("city walk");
        host.run("wait 2000");
        assertEquals("city walk", service.getCurrentVideo().title);
        long at = service.getPlayer().getCurrentPosition();
        assertTrue("position " + at, at >= 2000 && at < 2600);
    }

    /** Job 8 (video bar): back from the player leaves the video's bar on the main screen; it pauses and reopens the player. */
    @Test
    public void job08_videoBarOnTheMainScreen() {
        VideoPlayerService service = playFromLibrary("city walk");
        host.run("back");
        View bar = host.top().findViewById(com.cyvero.gsplayer.R.id.videoPlayerView);
        assertTrue("video bar shown", bar.isShown());
        assertTrue(hasText(bar, "city walk"));
        host.run("tap btn_play_pause");
        assertFalse(service.isPlaying());
        host.run("tap root");
        assertTrue("the bar opens the player: " + host.top(), host.top() instanceof VideoPlayerAct);
    }

    /**
     * Job 27: the floating button moves the playing video into a window over other apps; asked for that permission
     * first, the app then closes all its screens (finishAffinity). The window's X stops the video and its notification.
     */
    @Test
    public void job27_floatingVideoWindow() {
        VideoPlayerService service = playFromLibrary("beach day");
        host.run("tap btnFloating");
        host.run("tap btnAccess"); // the overlay permission dialog: the user allows in system settings
        assertTrue(service.isFloating());
        assertNull("the app's screens closed: " + host.top(), host.top());
        boolean window = false;
        for (View root : host.windows()) window |= root.findViewById(com.cyvero.gsplayer.R.id.btnPlayPauseBig) != null;
        assertTrue("floating window on the screen", window);
        assertTrue(service.isPlaying());
        // back in the app, a video tapped in a folder's list takes the window down and plays in the full player
        host.launch();
        host.passSplash(15000);
        assertTrue("still floating", service.isFloating());
        row(videoTab(FolderVideoFragment.class).requireView().findViewById(com.cyvero.gsplayer.R.id.rvFolderDirectory), "Trip").performClick();
        host.settle();
        row(findList(host.top()), "city walk").performClick();
        host.settle();
        assertFalse(service.isFloating());
        assertTrue(hasText(host.top().findViewById(com.cyvero.gsplayer.R.id.controller), "city walk"));
        // floated again, the window's X stops the video and its notification goes (the late thumbnail repost too)
        host.run("tap btnFloating");
        assertTrue(service.isFloating());
        host.run("tap btnClose");
        host.waitMs(1000);
        assertFalse(service.isPlaying());
        assertTrue(org.robolectric.Shadows.shadowOf((android.app.NotificationManager) app
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    // ------------------------------------------------------------------ small helpers

    private boolean shownText(String text) {
        for (View root : host.windows()) if (hasText(root, text)) return true;
        return false;
    }

    private static RecyclerView findList(Activity a) {
        List<RecyclerView> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        for (RecyclerView rv : out) if (rv.getAdapter() instanceof BaseAdapterApp && rv.isShown()) return rv;
        throw new AssertionError("no video list on " + a);
    }

    private static void collect(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static List<String> sorted(List<String> l) {
        java.util.Collections.sort(l);
        return l;
    }
}
