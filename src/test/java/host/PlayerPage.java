package host;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The online player's page (android-youtube-player's ayp_youtube_player.html) as a WebView runs it: Robolectric
 * runs no page, and YouTube's player is not rebuilt. When the library loads its page, the page reports the IFrame
 * API ready and the player ready through the library's JavaScript bridge; it answers the library's
 * {@code loadUrl("javascript:...")} calls (loadVideo, cueVideo, playVideo, pauseVideo, seekTo; mute, unMute and
 * volume change nothing here) with the player's states; while a video plays it reports the current time every
 * 100 ms of the clock, as the page's interval does, and ENDED at the video's end. A video's length is the one in the
 * server stand-in's catalogue; a video the catalogue lacks is not found (error 100). Other WebViews are left as
 * Robolectric has them. Use with {@code @Config(shadows)}.
 */
@Implements(WebView.class)
public class PlayerPage extends ShadowWebView {
    private static final Pattern CALL = Pattern.compile("javascript:(\\w+)\\((.*)\\)");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final Runnable started = () -> state("PLAYING");
    private YouTubePlayerBridge bridge;
    private String state = "UNSTARTED";
    private float duration, time;
    private long lastTick;

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        Object b = getJavascriptInterface("YouTubePlayerBridge");
        if (!(b instanceof YouTubePlayerBridge)) return;
        YouTubePlayerBridge page = bridge = (YouTubePlayerBridge) b;
        main.post(() -> {
            page.sendYouTubeIFrameAPIReady();
            page.sendReady();
        });
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        Matcher m = CALL.matcher(url);
        if (bridge == null || !m.matches()) return;
        String[] args = m.group(2).split(",\\s*");
        switch (m.group(1)) {
            case "loadVideo":
            case "cueVideo":
                String id = args[0].replace("'", "");
                Map<String, Object> video = server.StandInServer.video(id);
                if (video == null) {
                    state("UNSTARTED");
                    bridge.sendError("100");
                    return;
                }
                duration = ((Number) video.get("duration")).floatValue();
                time = Float.parseFloat(args[1]);
                bridge.sendVideoId(id);
                if (m.group(1).equals("cueVideo")) {
                    state("CUED");
                    return;
                }
                state("UNSTARTED");
                state("BUFFERING");
                main.postDelayed(started, 300); // the stream starts
                break;
            case "playVideo":
                if (state.equals("PLAYING") || duration == 0) return;
                if (time >= duration) time = 0;
                state("PLAYING");
                break;
            case "pauseVideo":
                if (state.equals("PLAYING") || state.equals("BUFFERING")) state("PAUSED");
                break;
            case "seekTo":
                time = Math.min(Float.parseFloat(args[0]), duration);
                break;
            default:
        }
    }

    @Implementation
    @Override
    protected void destroy() {
        main.removeCallbacks(tick);
        main.removeCallbacks(started);
        bridge = null;
        super.destroy();
    }

    /** A state change: the page's interval stops, and starts again (with the duration sent) on PLAYING. */
    private void state(String s) {
        state = s;
        main.removeCallbacks(tick);
        main.removeCallbacks(started);
        bridge.sendStateChange(s);
        if (!s.equals("PLAYING")) return;
        lastTick = SystemClock.uptimeMillis();
        main.postDelayed(tick, 100);
        bridge.sendVideoDuration(String.valueOf(duration));
    }

    private void tick() {
        long now = SystemClock.uptimeMillis();
        time = Math.min(duration, time + (now - lastTick) / 1000f);
        lastTick = now;
        bridge.sendVideoCurrentTime(String.valueOf(time));
        if (time >= duration) state("ENDED");
        else main.postDelayed(tick, 100);
    }
}
