package host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.UserHandle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The host's part for the app's own services, as Android's activity manager plays it: a service is created
 * when first started or bound, onStartCommand is delivered for each start, a bind gets the binder from
 * onBind and onServiceConnected is posted to the main thread, and a service that is stopped and no longer
 * bound is destroyed. Robolectric alone records these calls only. Broadcasts reach the manifest's receivers
 * only when they name them, and a sticky one reaches a receiver after it has registered, as on Android. Use with
 * {@code @Config(shadows = HostServices.class)}; intents for services of other packages keep Robolectric's
 * behaviour.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class HostServices extends ShadowContextImpl {

    static final class Running {
        final ServiceController<? extends Service> controller;
        final ComponentName name;
        IBinder binder;
        boolean started;
        final List<ServiceConnection> connections = new ArrayList<>();

        Running(ServiceController<? extends Service> controller, ComponentName name) {
            this.controller = controller;
            this.name = name;
        }
    }

    private static final Map<ComponentName, Running> running = new LinkedHashMap<>();
    private static final Map<ServiceConnection, Running> bound = new LinkedHashMap<>();
    /** Binds asked for whose connection is not made yet; an unbind before then cancels it, as Android does. */
    private static final java.util.Set<ServiceConnection> pending = new java.util.HashSet<>();
    /** Connections ever bound to an app service: unbinding one that is no longer bound throws, as on Android. */
    private static final java.util.Set<ServiceConnection> known = new java.util.HashSet<>();
    /** The sticky broadcasts sent, by action: a receiver registered later for one gets the last. */
    private static final Map<String, Intent> sticky = new LinkedHashMap<>();
    private static int startId;
    /** The application the services above belong to; a new test (a new application) starts afresh. */
    private static Object owner;

    @Resetter
    public static void reset() {
        running.clear();
        bound.clear();
        pending.clear();
        known.clear();
        sticky.clear();
        startId = 0;
        owner = null;
    }

    private static void sameRun() {
        Object app = RuntimeEnvironment.getApplication();
        if (owner != app) {
            reset();
            owner = app;
        }
    }

    /** The running instance of an app service, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T get(Class<T> cls) {
        sameRun();
        for (Running r : running.values()) {
            if (cls.isInstance(r.controller.get())) return (T) r.controller.get();
        }
        return null;
    }

    /** Names of the running services (for the start's report). */
    public static List<String> runningNames() {
        sameRun();
        List<String> out = new ArrayList<>();
        for (Running r : running.values()) out.add(r.name.getShortClassName());
        return out;
    }

    /** The connections that are bound now. */
    public static java.util.Set<ServiceConnection> boundConnections() {
        return bound.keySet();
    }

    /** Destroys services that stopped themselves (stopSelf) and are not bound. Called by the host after each step. */
    public static void reapStopped() {
        sameRun();
        for (Running r : new ArrayList<>(running.values())) {
            ShadowService s = Shadow.extract(r.controller.get());
            if (s.isStoppedBySelf()) {
                r.started = false;
                destroyIfIdle(r);
            }
        }
    }

    private static ComponentName resolve(Intent intent) {
        sameRun();
        Context app = RuntimeEnvironment.getApplication();
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
            if (ri == null || ri.serviceInfo == null) return null;
            cn = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }
        if (!app.getPackageName().equals(cn.getPackageName())) return null;
        return cn;
    }

    @SuppressWarnings("unchecked")
    private static Running ensure(ComponentName cn, Intent intent) {
        Running r = running.get(cn);
        if (r != null) return r;
        Class<? extends Service> cls;
        try {
            cls = (Class<? extends Service>) Class.forName(cn.getClassName(), true,
                    RuntimeEnvironment.getApplication().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("service not in the build: " + cn.getClassName(), e);
        }
        ServiceController<? extends Service> c = Robolectric.buildService(cls, intent);
        r = new Running(c, cn);
        running.put(cn, r);
        c.create();
        return r;
    }

    private static void destroyIfIdle(Running r) {
        if (!r.started && r.connections.isEmpty() && running.get(r.name) == r) {
            running.remove(r.name);
            r.controller.destroy();
        }
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private ComponentName start(Intent intent) {
        ComponentName cn = resolve(intent);
        if (cn == null) return null;
        final Intent copy = new Intent(intent);
        main().post(() -> {
            Running r = ensure(cn, copy);
            r.started = true;
            r.controller.get().onStartCommand(copy, 0, ++startId);
        });
        return cn;
    }

    private boolean bind(Intent intent, ServiceConnection conn, int flags) {
        ComponentName cn = resolve(intent);
        if (cn == null) return false;
        final Intent copy = new Intent(intent);
        pending.add(conn);
        known.add(conn);
        main().post(() -> {
            if (!pending.remove(conn)) return;
            Running r = running.get(cn);
            if (r == null && (flags & Context.BIND_AUTO_CREATE) == 0) return;
            if (r == null) r = ensure(cn, copy);
            if (r.binder == null) r.binder = r.controller.get().onBind(copy);
            r.connections.add(conn);
            bound.put(conn, r);
            conn.onServiceConnected(cn, r.binder);
        });
        return true;
    }

    /**
     * Robolectric registers the manifest's receivers as if the app had registered them, so that every broadcast
     * matching their filters reaches them; on Android (8 and later) they get only the broadcasts that name them,
     * which sendBroadcast below hands to them. Called once the application is made, before the app runs.
     */
    public static void dropManifestReceivers() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowApplication sa = Shadow.extract(app);
        for (ShadowApplication.Wrapper w : sa.getRegisteredReceivers()) {
            if (manifestReceiver(new ComponentName(app, w.broadcastReceiver.getClass()))) app.unregisterReceiver(w.broadcastReceiver);
        }
    }

    private static boolean manifestReceiver(ComponentName cn) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getReceiverInfo(cn, 0) != null;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A broadcast that names a receiver of the manifest reaches a new instance of it alone, on the main thread, as on
     * Android; Robolectric would hand it to every registered receiver of that class or filter as well.
     */
    @Implementation
    @Override
    protected void sendBroadcast(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null || !manifestReceiver(cn)) {
            super.sendBroadcast(intent);
            return;
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent copy = new Intent(intent);
        main().post(() -> {
            try {
                ((android.content.BroadcastReceiver) Class.forName(cn.getClassName(), true, app.getClassLoader())
                        .getDeclaredConstructor().newInstance()).onReceive(app, copy);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A sticky broadcast goes to the registered receivers and is kept for those that register later. */
    @Implementation
    @Override
    protected void sendStickyBroadcast(Intent intent) {
        sameRun();
        sticky.put(intent.getAction(), new Intent(intent));
        super.sendBroadcast(intent);
    }

    /**
     * A receiver registered for a kept sticky broadcast gets it on the main thread once registerReceiver has returned,
     * as on Android; Robolectric would call it inside registerReceiver, before the caller has finished its set-up.
     */
    @Implementation
    @Override
    protected Intent registerReceiver(android.content.BroadcastReceiver receiver, android.content.IntentFilter filter) {
        Intent last = super.registerReceiver(receiver, filter);
        sameRun();
        for (Intent i : sticky.values()) {
            if (!filter.matchAction(i.getAction())) continue;
            Intent copy = last = new Intent(i);
            if (receiver != null) main().post(() -> receiver.onReceive(RuntimeEnvironment.getApplication(), copy));
        }
        return last;
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName cn = start(intent);
        return cn != null ? cn : super.startService(intent);
    }

    @Implementation
    @Override
    protected ComponentName startServiceAsUser(Intent intent, UserHandle user) {
        ComponentName cn = start(intent);
        return cn != null ? cn : super.startServiceAsUser(intent, user);
    }

    @Implementation
    @Override
    protected ComponentName startForegroundService(Intent intent) {
        ComponentName cn = start(intent);
        return cn != null ? cn : super.startForegroundService(intent);
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        ComponentName cn = resolve(intent);
        if (cn == null) return super.stopService(intent);
        Running r = running.get(cn);
        if (r == null) return false;
        r.started = false;
        destroyIfIdle(r);
        return true;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection conn, int flags) {
        return resolve(intent) != null ? bind(intent, conn, flags) : super.bindService(intent, conn, flags);
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection conn) {
        return resolve(intent) != null ? bind(intent, conn, flags) : super.bindService(intent, flags, executor, conn);
    }

    @Implementation
    @Override
    protected boolean bindServiceAsUser(Intent intent, ServiceConnection conn, int flags, UserHandle user) {
        return resolve(intent) != null ? bind(intent, conn, flags) : super.bindServiceAsUser(intent, conn, flags, user);
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection conn) {
        sameRun();
        if (pending.remove(conn)) return;
        Running r = bound.remove(conn);
        if (r == null) {
            // Android throws for a connection that is not bound (never bound, or unbound already) and never calls
            // onServiceDisconnected on an unbind; Robolectric would post onServiceDisconnected(null) for both.
            ShadowApplication sa = Shadow.extract(RuntimeEnvironment.getApplication());
            if (known.contains(conn) || !sa.getBoundServiceConnections().contains(conn)) {
                throw new IllegalArgumentException("Service not registered: " + conn);
            }
            sa.setUnbindServiceCallsOnServiceDisconnected(false);
            super.unbindService(conn);
            return;
        }
        r.connections.remove(conn);
        if (r.connections.isEmpty()) {
            r.controller.get().onUnbind(new Intent().setComponent(r.name));
            r.binder = null;
        }
        destroyIfIdle(r);
    }
}
