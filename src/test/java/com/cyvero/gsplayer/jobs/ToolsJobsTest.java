package com.cyvero.gsplayer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.cyvero.gsplayer.R;
import com.cyvero.gsplayer.db.equalizer.EqualizerDaoDB;
import com.cyvero.gsplayer.db.equalizer.EqualizerHelperDB;
import com.cyvero.gsplayer.model.CustomPreset;
import com.cyvero.gsplayer.service.MusicPlayerService;
import com.cyvero.gsplayer.sharepreference.ConfigApp;
import com.cyvero.gsplayer.ui.activity.equalizer.EqualizerAct;
import com.cyvero.gsplayer.ui.activity.main.MainAct;
import com.cyvero.gsplayer.ui.activity.ringtone_maker.RingtoneMakerAct;
import com.cyvero.gsplayer.ui.activity.ringtone_maker.child.RingtoneManagerFrg;
import com.cyvero.gsplayer.ui.activity.search.SearchAct;
import com.cyvero.gsplayer.ui.activity.setting.SettingAct;
import com.cyvero.gsplayer.ui.activity.soundeditor.ActivityEditorAudio;
import com.cyvero.gsplayer.widget.SeekBarEqualizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import host.HostServices;
import host.MediaFixtures;
import host.MediaScanner;
import host.MediaStoreHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tool screens a user reaches from the "user" tab (ringtone maker, saved ringtones, equalizer, settings,
 * feedback/share/policy/rate), each reached from the launcher through the tab's rows and driven by taps on its views,
 * with the host of src/test/java/host (MediaStore stand-in over generated media, Android's activity and
 * service handling).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostServices.class, MediaScanner.class}, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsJobsTest {

    private final ByteArrayOutputStream screen = new ByteArrayOutputStream();
    private Application app;
    private AppHost host;
    private File root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        root = MediaStoreHost.externalStorage();
        MediaFixtures.write(root);
        // the screen is drawn after each input (as a device draws it): scrolls and page changes run on
        host = new AppHost(new PrintStream(screen, true), Files.createTempDirectory("tools-screens").toFile());
        host.grantRequestedPermissions(true);
        // ConfigApp (an object) keeps the preferences of the first test's application: start from a fresh install's values
        ConfigApp.INSTANCE.setEqualizerStatus(false);
        ConfigApp.INSTANCE.setPresetNumber(0);
        ConfigApp.INSTANCE.setFontSize(1.0f);
        ConfigApp.INSTANCE.setBassBossterStrength(0);
        ConfigApp.INSTANCE.setVirtualizerStrength(0);
    }

    @After
    public void tearDown() {
        host.finishAll();
    }

    private File ringtoneFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "MYPLAYER Ringtone");
    }

    /** One input line, as a user gives it; fails when the view it names is not on the screen. Returns what it showed. */
    private String input(String line) {
        int from = screen.size();
        host.run(line);
        String shown = screen.toString().substring(from);
        assertFalse(line + " failed:\n" + shown, shown.contains("(no visible view") || shown.contains("(no menu item"));
        return shown;
    }

    /** From the launcher, the way a user reaches the screen: the splash, then its row in the "Me" tab. */
    private Activity open(Class<? extends Activity> screenClass) {
        start();
        input("tap navUser");
        input("tap " + (screenClass == RingtoneMakerAct.class ? "Ringtone maker" : screenClass == EqualizerAct.class ? "Equalizer" : "Settings"));
        Activity a = host.top();
        assertNotNull(a);
        assertEquals(screenClass, a.getClass());
        return a;
    }

    private void start() {
        host.launch();
        host.passSplash(15000);
        assertEquals(screen.toString(), MainAct.class, host.top().getClass());
    }

    private int ringtoneRows(String path) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.IS_RINGTONE}, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null)) {
            int n = 0;
            while (c != null && c.moveToNext()) if (c.getInt(0) == 1) n++;
            return n;
        }
    }

    /** A device where the user has not yet let the app modify system settings (needed to set a ringtone). */
    private void writeSettingsNotAllowedYet() {
        android.app.AppOpsManager ops = app.getSystemService(android.app.AppOpsManager.class);
        shadowOf(ops).setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, app.getApplicationInfo().uid,
                app.getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
        assertFalse(android.provider.Settings.System.canWrite(app));
    }

    private RingtoneManagerFrg savedRingtones() {
        for (androidx.fragment.app.Fragment f : ((RingtoneMakerAct) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof RingtoneManagerFrg) return (RingtoneManagerFrg) f;
        }
        throw new AssertionError("no saved-ringtones tab");
    }

    private List<String> presetNames() {
        List<String> names = new ArrayList<>();
        for (CustomPreset p : new EqualizerDaoDB(new EqualizerHelperDB(app)).getPresets()) names.add(p.name);
        return names;
    }

    // ------------------------------------------------------------------ job 38

    @Test
    public void job38_ringtoneMakerCutsTheSongAndSavesItAsRingtone() throws Exception {
        MediaStoreHost.install(app, root);
        writeSettingsNotAllowedYet();
        open(RingtoneMakerAct.class);
        // a song of the "New ringtone" tab: the app first sends the user to "modify system settings"
        input("tap Slow River");
        assertTrue(screen.toString(), screen.toString().contains("modify system settings allowed"));
        Activity editor = host.top();
        assertEquals(ActivityEditorAudio.class, editor.getClass());
        assertEquals("Slow River", ((TextView) editor.findViewById(R.id.Editor_song_title)).getText().toString());
        host.waitMs(1000);

        input("tap btnSetRingTone");
        host.waitMs(1000);
        File saved = new File(ringtoneFolder(), "SlowRiver.mp3");
        assertTrue("ringtone file " + saved, saved.isFile());
        assertTrue(saved.length() > 512);
        assertEquals(1, ringtoneRows(saved.getPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        // the editor closes and the maker's "My ringtones" tab lists the new ringtone
        assertEquals(RingtoneMakerAct.class, host.top().getClass());
        input("tap My ringtones");
        String tab = input("wait 500");
        // the media scanner has read the new file (its length; no tags): the app made it the phone's ringtone
        assertTrue(tab, tab.contains("\"SlowRiver\"") && tab.contains("\"00:12 - "));
        try (Cursor c = app.getContentResolver().query(android.media.RingtoneManager.getActualDefaultRingtoneUri(app,
                android.media.RingtoneManager.TYPE_RINGTONE), new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(saved.getPath(), c.getString(0));
        }
    }

    // ------------------------------------------------------------------ job 39

    @Test
    public void job39_savedRingtonesPreviewSetShareDelete() throws Exception {
        File folder = ringtoneFolder();
        folder.mkdirs();
        File tone = new File(folder, "Evening.mp3");
        Files.copy(new File(root, "Music/Quiet Hours/02 Slow River.mp3").toPath(), tone.toPath());
        MediaStoreHost.install(app, root);
        assertEquals(1, ringtoneRows(tone.getPath()));
        writeSettingsNotAllowedYet();
        open(RingtoneMakerAct.class);
        input("tap My ringtones");
        input("wait 500");

        // preview: a tap on the row plays the file
        input("tap Slow River");
        assertTrue("the preview plays", savedRingtones().isPlaying());
        // set as ringtone from the row's menu (after the "modify system settings" screen)
        input("tap btnMore");
        input("tap btnSetRingtone");
        assertTrue(screen.toString(), screen.toString().contains("modify system settings allowed"));
        android.net.Uri ringtone = android.media.RingtoneManager.getActualDefaultRingtoneUri(app,
                android.media.RingtoneManager.TYPE_RINGTONE);
        assertNotNull("no default ringtone set", ringtone);
        // share
        input("tap btnMore");
        String shared = input("tap btnShareRingtone");
        assertTrue(shared, shared.contains("android.intent.action.SEND"));
        // delete: MediaStore's delete request, which the user allows
        input("tap btnMore");
        input("tap btnDeleteRingtone");
        assertFalse(tone.exists());
    }

    // ------------------------------------------------------------------ job 40

    @Test
    public void job40_librarySongFromSearchGoesToTheRingtoneEditor() {
        MediaStoreHost.install(app, root);
        writeSettingsNotAllowedYet();
        start();
        input("tap navMusic");
        input("wait 600");
        input("tap btnSearch");
        assertEquals(SearchAct.class, host.top().getClass());
        input("type edtSearch night");
        input("enter edtSearch");
        input("tap My songs");
        input("wait 500");
        input("tap btn_more_album#2");
        // the first pick sends the user to "modify system settings"; back in the app, the item is picked again
        input("menu Set as ringtone");
        assertTrue(screen.toString(), screen.toString().contains("modify system settings allowed"));
        input("tap btn_more_album#2");
        input("menu Set as ringtone");
        Activity editor = host.top();
        assertEquals(screen.toString(), ActivityEditorAudio.class, editor.getClass());
        assertEquals("Night Drive", ((TextView) editor.findViewById(R.id.Editor_song_title)).getText().toString());
    }

    // ------------------------------------------------------------------ job 41

    @Test
    public void job41_equalizerSwitchPresetAndSavedCustomPreset() {
        MediaStoreHost.install(app, root);
        EqualizerAct eq = (EqualizerAct) open(EqualizerAct.class);
        Switch sw = eq.findViewById(R.id.swEqualizer);
        assertFalse(sw.isChecked());
        input("tap swEqualizer");
        assertTrue(ConfigApp.INSTANCE.getEqualizerStatus());
        assertNotNull("the music service gets the equalizer action", HostServices.get(MusicPlayerService.class));

        input("tap btnDropDown");
        input("tap Flat");
        Spinner spinner = eq.findViewById(R.id.spinner);
        assertEquals("Flat", presetNames().get(spinner.getSelectedItemPosition()));
        assertEquals(spinner.getSelectedItemPosition(), ConfigApp.INSTANCE.getPresetNumber());

        input("tap btn_save_preset");
        input("tap btnNew");
        input("type edtName Evening");
        input("tap btnSave");
        assertTrue(presetNames().toString(), presetNames().contains("Evening"));
    }

    /** Job 41: while music plays, a finger moves a band and the bass boost and virtualizer knobs; the sound follows. */
    @Test
    public void job41_equalizerBandAndKnobsMovedByFinger() {
        MediaStoreHost.install(app, root);
        start();
        input("tap navMusic");
        input("wait 1000");
        input("tap Morning Light");
        input("back");
        input("tap navUser");
        input("tap Equalizer");
        input("tap swEqualizer");
        input("drag slider2 2500");
        input("drag bassSlider 7");
        input("drag virtualSlider 4");
        MusicPlayerService service = HostServices.get(MusicPlayerService.class);
        assertTrue(service.isPlaying());
        int band = ((SeekBarEqualizer) host.top().findViewById(R.id.slider2)).getProgress();
        assertEquals(2500, band, 10);
        assertEquals(band - 1500, service.getEqualizer().getBandLevel((short) 1));
        assertEquals(700, ConfigApp.INSTANCE.getBassBossterStrength());
        assertEquals(700, service.getBassBoost().getRoundedStrength());
        assertEquals(400, ConfigApp.INSTANCE.getVirtualizerStrength());
        assertEquals(400, service.getVirtualizer().getRoundedStrength());
    }

    // ------------------------------------------------------------------ job 46

    @Test
    public void job46_settingsFontSizeAndLanguage() {
        MediaStoreHost.install(app, root);
        open(SettingAct.class);
        input("tap fontSizeView");
        input("tap rbLargeSize");
        assertEquals(1.3f, ConfigApp.INSTANCE.getFontSize(), 0.001f);
        Activity again = host.top();
        assertEquals(app.getString(R.string.large_font), ((TextView) again.findViewById(R.id.tvFontSizeContent)).getText().toString());

        input("tap languageSetting");
        input("tap tvLanguage#3");
        assertEquals("es", ConfigApp.INSTANCE.getLanguageCode());
        input("tap btnDefaultLanguage");
        assertEquals("en", ConfigApp.INSTANCE.getLanguageCode());
        assertEquals(SettingAct.class, host.top().getClass());
    }

    // ------------------------------------------------------------------ job 47

    @Test
    public void job47_feedbackSharePolicyRate() {
        MediaStoreHost.install(app, root);
        open(SettingAct.class);
        input("scroll down");
        input("tap tvFeedback");
        input("type edtContent The equalizer is great");
        String sent = input("tap btnRight");
        assertTrue(sent, sent.contains("android.intent.action.CHOOSER of android.intent.action.SEND"));
        String share = input("tap tvShare");
        assertTrue(share, share.contains("android.intent.action.CHOOSER of android.intent.action.SEND"));
        String policy = input("tap tvPolicy");
        assertTrue(policy, policy.contains("android.intent.action.VIEW http://player-policy.example/policy"));
        String rate = input("tap tvRate");
        assertTrue(rate, rate.contains("details?id=" + app.getPackageName()));
    }

    // ------------------------------------------------------------------ rules: custom equalizer presets

    private CustomPreset preset(String name) {
        for (CustomPreset p : new EqualizerDaoDB(new EqualizerHelperDB(app)).getPresets()) if (p.name.equals(name)) return p;
        return null;
    }

    /** The preset the spinner shows, and the bands its first and third sliders show. */
    private void assertShown(String name, int band0, int band2) {
        Spinner spinner = host.top().findViewById(R.id.spinner);
        assertEquals(name, presetNames().get(spinner.getSelectedItemPosition()));
        assertEquals(band0 + 1500, ((SeekBarEqualizer) host.top().findViewById(R.id.slider1)).getProgress());
        assertEquals(band2 + 1500, ((SeekBarEqualizer) host.top().findViewById(R.id.slider3)).getProgress());
    }

    /** Saving names a new row after the current bands (the spinner then shows it); updating rewrites a chosen row with them; deleting removes it. */
    @Test
    public void customPresetSaveUpdateDelete() {
        MediaStoreHost.install(app, root);
        open(EqualizerAct.class);
        input("tap swEqualizer");
        input("tap btnDropDown");
        input("tap Rock");
        input("tap btn_save_preset");
        input("tap btnNew");
        input("type edtName Mine");
        input("tap btnSave");
        CustomPreset mine = preset("Mine");
        assertNotNull(mine);
        assertEquals(500, mine.slider0);
        assertEquals(-100, mine.slider2);
        assertShown("Mine", 500, -100);
        // a name already in the list is refused
        input("tap btn_save_preset");
        input("tap btnNew");
        input("type edtName Pop");
        input("tap btnSave");
        assertEquals(app.getString(R.string.new_preset_duplicate), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        input("back");
        input("back");

        // update: the row picked in the dialog takes the bands of the preset now shown (Pop)
        input("tap btnDropDown");
        input("tap Pop");
        input("tap btn_save_preset");
        input("tap Mine");
        input("tap btnUpdate");
        mine = preset("Mine");
        assertEquals(-100, mine.slider0);
        assertEquals(500, mine.slider2);
        assertEquals(-200, mine.slider4);
        assertEquals("Pop keeps its own row", 1, presetNames().stream().filter("Pop"::equals).count());

        // delete from the dialog's row
        input("tap btn_save_preset");
        input("tap btnDelete");
        assertNull(preset("Mine"));
    }

    /** An updated preset is the one the spinner then shows, with its new bands, also one saved before "Custom" was kept last. */
    @Test
    public void updatedPresetIsShown() {
        MediaStoreHost.install(app, root);
        new EqualizerDaoDB(new EqualizerHelperDB(app)).insertPreset(new CustomPreset("Mine", 0, 0, 0, 0, 0));
        open(EqualizerAct.class);
        input("tap swEqualizer");
        input("tap btnDropDown");
        input("tap Pop");
        input("tap btn_save_preset");
        input("tap Mine");
        input("tap btnUpdate");
        assertShown("Mine", -100, 500);
    }
}
