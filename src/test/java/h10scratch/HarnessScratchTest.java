package h10scratch;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import host.AppHost;
import host.HostServices;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = HostServices.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HarnessScratchTest {
    @Test public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (Class<?> c : new Class<?>[]{ScratchActivities.Splash.class, ScratchActivities.Main.class, ScratchActivities.Second.class}) {
            pm.addActivityIfNotPresent(new ComponentName(app, c));
        }
        pm.removeActivity(new ComponentName(app.getPackageName(), "com.cyvero.gsplayer.ui.activity.plash.PlashActivity"));
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName(app, ScratchActivities.Splash.class), f);
        ServiceInfo si = new ServiceInfo(); si.packageName = app.getPackageName(); si.name = ScratchActivities.ScratchService.class.getName();
        si.applicationInfo = app.getApplicationInfo();
        pm.addOrUpdateService(si);
        host.MediaStoreHost.installWithFixtures(app);
        server.StandInServer.start();
        java.net.HttpURLConnection hc = (java.net.HttpURLConnection) new java.net.URL("https://files.example/player/main/config.json").openConnection();
        System.out.println("server answers " + hc.getResponseCode() + " " + new String(hc.getInputStream().readAllBytes()).substring(0, 40));
        AppHost host = new AppHost(System.out, new File("/tmp/h10-shots"));
        host.grantRequestedPermissions(true);
        host.launch();
        host.show("launch");
        host.passSplash(15000);
        host.show("splash");
        String script = System.getProperty("start.script");
        if (script != null) try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(script)))) {
            String l; while ((l = in.readLine()) != null) if (!host.run(l)) break;
        }
        host.finishAll();
    }
}
