// Stand-in for es.dmoral.toasty.Toasty (Toasty, JitPack-only, not served by Maven Central).
// Each kind of message is a plain android.widget.Toast with the text; the caller shows it. With
// Config.allowQueue(false) a new message cancels the one made before it.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * The withIcon argument is ignored and every kind gives the same untinted toast, unlike Toasty,
 * which colours each kind and can add its icon; of Config only the queue setting is kept.
 */
public class Toasty {
    private static boolean allowQueue = true;
    private static WeakReference<Toast> lastToast;

    private Toasty() {
    }

    public static Toast normal(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    private static synchronized Toast make(Context context, CharSequence message, int duration) {
        if (!allowQueue && lastToast != null) {
            Toast previous = lastToast.get();
            if (previous != null) {
                previous.cancel();
            }
        }
        Toast toast = Toast.makeText(context, message, duration);
        lastToast = new WeakReference<>(toast);
        return toast;
    }

    public static class Config {
        private boolean allowQueue = true;

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        public Config allowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        public void apply() {
            synchronized (Toasty.class) {
                Toasty.allowQueue = allowQueue;
            }
        }
    }
}
