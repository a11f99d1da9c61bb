package com.cyvero.gsplayer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.viewpager.widget.ViewPager;

import com.cyvero.gsplayer.R;
import com.cyvero.gsplayer.sharepreference.ConfigApp;
import com.cyvero.gsplayer.ui.activity.main.MainAct;
import com.cyvero.gsplayer.ui.activity.permission.PermissionAct;
import com.cyvero.gsplayer.ui.activity.plash.PlashActivity;
import com.cyvero.gsplayer.ui.activity.setting.SettingAct;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import host.AppHost;
import host.HostServices;
import host.MediaStoreHost;
import server.StandInServer;

/**
 * The app from its launcher: the splash with the remote config (served by the stand-in server), the
 * storage-permission gate, the main tabs, the back key on the main screen, and the ad stand-in on the way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class, qualifiers = "w360dp-h640dp-xhdpi")
// native graphics aborted the JVM on the main screen ("JniConstants: Class not found: java/nio/LongBuffer" on a
// background thread); the legacy mode draws enough for the host
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartJobsTest {

    private final ByteArrayOutputStream screen = new ByteArrayOutputStream();
    private Application app;
    private AppHost host;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MediaStoreHost.installWithFixtures(app);
        host = new AppHost(new PrintStream(screen, true), Files.createTempDirectory("start-screens").toFile());
        // ConfigApp (an object) keeps the preferences of the first test's application: start from a fresh install's values
        ConfigApp.INSTANCE.setDoNotShowRate(false);
        ConfigApp.INSTANCE.setPrefTimeLatter30Min(0L);
    }

    @After
    public void tearDown() {
        host.finishAll();
    }

    private String input(String line) {
        int from = screen.size();
        host.run(line);
        String shown = screen.toString().substring(from);
        assertFalse(line + " failed:\n" + shown, shown.contains("(no visible view") || shown.contains("(no menu item"));
        return shown;
    }

    /** Launcher start with the storage permission given at install; the splash goes on to the main screen. */
    private MainAct startToMain() throws PackageManager.NameNotFoundException {
        host.grantRequestedPermissions(true);
        host.launch();
        host.passSplash(15000);
        Activity top = host.top();
        assertNotNull(screen.toString(), top);
        assertEquals(screen.toString(), MainAct.class, top.getClass());
        return (MainAct) top;
    }

    // ------------------------------------------------------------------ job 1 (+ job 51: no ad loads, the app goes on)

    @Test
    public void job1_splashReadsRemoteConfigAndOpensMain() throws Exception {
        startToMain();
        // the config.json the server serves is kept; its update threshold (13) asks for no update
        assertNotNull(ConfigApp.INSTANCE.getConfig());
        assertEquals(13, ConfigApp.INSTANCE.getConfigInt("max_version_code_require_update"));
        assertFalse(screen.toString(), screen.toString().contains("tv_update_now"));
    }

    // ------------------------------------------------------------------ job 2

    @Test
    public void job2_permissionGateAsksForStorageThenOpensMain() throws Exception {
        // nothing granted at install: the splash sends the user to the permission screen
        host.launch();
        host.passSplash(15000);
        assertEquals(screen.toString(), PermissionAct.class, host.top().getClass());
        String asked = input("tap btn_checkPermision");
        assertTrue(asked, asked.contains("permission request android.permission.WRITE_EXTERNAL_STORAGE"));
        assertEquals(screen.toString(), MainAct.class, host.top().getClass());
        assertFalse(app.getSharedPreferences("PREFS_NAME_PERMISSION", 0)
                .getBoolean("IS_FIRST_REQUEST_android.permission.WRITE_EXTERNAL_STORAGE", true));
    }

    // ------------------------------------------------------------------ job 3

    @Test
    public void job3_mainTabsFollowTheNavigation() throws Exception {
        MainAct main = startToMain();
        ViewPager pager = main.findViewById(R.id.viewPager);
        input("tap navUser");
        assertEquals(3, pager.getCurrentItem());
        input("tap navChart");
        assertEquals(2, pager.getCurrentItem());
        input("tap navVideo");
        assertEquals(0, pager.getCurrentItem());
        input("tap navMusic");
        assertEquals(1, pager.getCurrentItem());
    }

    // ------------------------------------------------------------------ job 48

    @Test
    public void job48_backAsksForRatingOnceThenDoubleBackExits() throws Exception {
        startToMain();
        String rating = input("back");
        assertTrue(rating, rating.contains("btn_no"));
        // "no thanks": the prompt waits 30 minutes and the screen closes
        input("tap btn_no");
        assertTrue(ConfigApp.INSTANCE.getPrefTimeLatter30Min() > 0);

        // next start within the 30 minutes: the first back only warns, the second one exits
        MainAct main = startToMain();
        String first = input("back");
        assertTrue(first, first.contains(app.getString(R.string.double_press_to_exit)));
        assertFalse(main.isFinishing());
        input("back");
        assertTrue(main.isFinishing() || main.isDestroyed());
        host.settle();
        assertEquals("the closed screens leave no service bound", "[]", HostServices.boundConnections().toString());
    }

    // ------------------------------------------------------------------ job 51

    @Test
    public void job51_adStandInsLoadNothingAndTheAppGoesOn() throws Exception {
        MainAct main = startToMain();
        android.widget.FrameLayout banner = main.findViewById(R.id.ad_view_container);
        com.google.android.gms.ads.AdView ad = (com.google.android.gms.ads.AdView) banner.getChildAt(0);
        assertEquals(app.getString(R.string.ads_banner), ad.getAdUnitId());
        assertEquals("no ad is served", 0, ad.getChildCount());
        // the interstitial before the settings screen shows nothing and lets the screen open
        input("tap navUser");
        input("tap " + app.getString(R.string.setting));
        assertEquals(screen.toString(), SettingAct.class, host.top().getClass());
    }

    // ------------------------------------------------------------------ job 47 (the user tab's exit row)

    @Test
    public void job47_exitRowOfTheUserTabClosesTheApp() throws Exception {
        MainAct main = startToMain();
        input("tap navUser");
        // the user swipes the menu up to its last row
        ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.rvMenu)).scrollToPosition(9);
        input("tap " + app.getString(R.string.exit_app));
        assertTrue(main.isFinishing() || main.isDestroyed());
    }

    // ------------------------------------------------------------------ rules: the update check of the splash

    @SuppressWarnings("unchecked")
    private static java.util.Map<String, Object> servedConfig() throws Exception {
        java.lang.reflect.Field f = StandInServer.class.getDeclaredField("catalogue");
        f.setAccessible(true);
        return (java.util.Map<String, Object>) ((java.util.Map<String, Object>) f.get(null)).get("config");
    }

    /** A served version above the built-in 13 with require_update asks for the update, with no "later". */
    @Test
    public void forcedUpdateAboveTheBuiltInVersionCode() throws Exception {
        java.util.Map<String, Object> config = servedConfig();
        Object max = config.get("max_version_code_require_update");
        Object require = config.get("require_update");
        try {
            config.put("max_version_code_require_update", max instanceof Double ? (Object) 14.0 : max instanceof Long ? (Object) 14L : 14);
            config.put("require_update", Boolean.TRUE);
            host.grantRequestedPermissions(true);
            host.launch();
            for (int i = 0; i < 50 && !updateDialogShown(); i++) host.waitMs(100); // the config's answer
            host.waitMs(6000); // the splash's 5 s timeout leaves the dialog to its buttons
            String shown = input("show");
            assertTrue(shown, shown.contains("tv_update_now"));
            assertTrue(shown, host.top() instanceof PlashActivity);
            assertFalse(shown, shown.contains("tv_later"));
            String store = input("tap tv_update_now");
            assertTrue(store, store.contains("market://details?id=" + app.getPackageName()));
        } finally {
            config.put("max_version_code_require_update", max);
            config.put("require_update", require);
        }
    }

    private boolean updateDialogShown() {
        for (android.view.View root : host.windows()) if (root.findViewById(R.id.tv_update_now) != null) return true;
        return false;
    }
}
