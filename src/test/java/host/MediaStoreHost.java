package host;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Registers the MediaStore stand-in (stubs/host/MediaStoreProvider) with Robolectric for the authority
 * "media", on a folder of media files, and tells Robolectric's MediaPlayer each file's length. Used by the
 * start and by the tests.
 */
public final class MediaStoreHost {
    private MediaStoreHost() {}

    private static MediaStoreProvider provider;

    /** The provider installed last (the media scanner's, host.MediaScanner), or null. */
    static MediaStoreProvider provider() {
        return provider;
    }

    /** Installs the provider on folder: indexes its audio and video files and tells the MediaPlayer their lengths. */
    public static MediaStoreProvider install(Context context, File folder) {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStoreProvider.AUTHORITY;
        info.name = MediaStoreProvider.class.getName();
        info.packageName = context.getPackageName();
        info.exported = true;
        info.grantUriPermissions = true;
        MediaStoreProvider provider = Robolectric.buildContentProvider(MediaStoreProvider.class).create(info).get();
        provider.setScanListener((id, path, mediaType, durationMs, width, height)
                -> tellMediaPlayer(context, id, path, mediaType, durationMs, width, height));
        provider.index(folder);
        return MediaStoreHost.provider = provider;
    }

    /** The device's external storage, with the public folders (Music, Ringtones...) in its root as on a device (Robolectric keeps them apart). */
    public static File externalStorage() {
        File root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        return root;
    }

    /** Writes the fixtures (MediaFixtures.write) to the device's external storage and installs the provider there. */
    public static MediaStoreProvider installWithFixtures(Context context) throws Exception {
        File root = externalStorage();
        MediaFixtures.write(root);
        return install(context, root);
    }

    /**
     * ShadowMediaPlayer.addMediaInfo for one media file, under every name the app may open it by: its path, its
     * file:// URI and its content:// URIs (Audio/Video.Media and Files). The provider calls this (through its
     * scan listener) for each file it indexes, inserts or sees rewritten.
     */
    public static void tellMediaPlayer(Context context, long id, String path, int mediaType, long durationMs, int width,
                                       int height) {
        int ms = (int) Math.min(Integer.MAX_VALUE, durationMs);
        Uri media = mediaType == MediaStoreProvider.MEDIA_TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        tellMediaPlayer(DataSource.toDataSource(path), ms, width, height);
        tellMediaPlayer(DataSource.toDataSource(context, Uri.fromFile(new File(path))), ms, width, height);
        tellMediaPlayer(DataSource.toDataSource(context, ContentUris.withAppendedId(media, id)), ms, width, height);
        tellMediaPlayer(DataSource.toDataSource(context, ContentUris.withAppendedId(
                MediaStore.Files.getContentUri("external"), id)), ms, width, height);
    }

    /**
     * One file's length for Robolectric's MediaPlayer (prepared at once), and a video's picture size (0 for none),
     * told as a device's player does as playback starts (1 ms in).
     */
    public static void tellMediaPlayer(DataSource source, int lengthMs, int width, int height) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(lengthMs, 0);
        if (width > 0 && height > 0) info.scheduleEventAtOffset(1, (mp, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", width);
            ReflectionHelpers.setField(shadow, "videoHeight", height);
            MediaPlayer.OnVideoSizeChangedListener l = ReflectionHelpers.getField(mp, "mOnVideoSizeChangedListener");
            if (l != null) l.onVideoSizeChanged(mp, width, height);
        });
        ShadowMediaPlayer.addMediaInfo(source, info);
    }
}
