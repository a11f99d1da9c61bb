package host;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Map;

/**
 * The start: plays the host's part and no more. Installs the MediaStore stand-in on a folder of generated
 * media, starts the remote-server stand-in, starts the launcher activity through the launcher intent, lets
 * the splash go on, shows the screen, then runs the input lines of the script (system property start.script:
 * a file; with start.follow=true a file the keyboard is copied into, see ScriptInput) and shows the screen
 * after each.
 * Run with build-tools/start.sh (not part of the test suite: the class name matches no test pattern).
 * Properties: start.script, start.out (folder for the PNGs, default target/start), start.grant (false = the
 * user denies the permissions).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostServices.class, PlayerPage.class, MediaScanner.class}, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreProvider media = MediaStoreHost.installWithFixtures(app);
        System.out.println("MediaStore stand-in: " + media.lengths().size() + " media files under " + media.root());
        for (Map.Entry<String, Long> e : media.lengths().entrySet()) {
            System.out.println("  " + e.getKey().substring(media.root().getPath().length() + 1) + "  " + e.getValue() + " ms");
        }
        server.StandInServer.start();
        System.out.println("remote-server stand-in: https://127.0.0.1:" + server.StandInServer.port());

        AppHost host = new AppHost(System.out, new File(System.getProperty("start.out", "target/start")));
        host.grantRequestedPermissions(!"false".equals(System.getProperty("start.grant")));
        host.launch();
        host.show("launch");
        host.passSplash(15000);
        host.show("splash");

        String script = System.getProperty("start.script");
        if (script != null && !script.isEmpty() && !"-".equals(script)) {
            try (ScriptInput in = new ScriptInput(new File(script), "true".equals(System.getProperty("start.follow")))) {
                String line;
                while ((line = in.nextLine()) != null) {
                    if (!host.run(line)) break;
                }
            }
        }
        host.finishAll();
        server.StandInServer.stop();
    }
}
