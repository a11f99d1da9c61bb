package host;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

/**
 * The media scanner's part of MediaScannerConnection.scanFile, as on a device: each file is read into the MediaStore
 * stand-in (its length, tags and size from the file), and the caller's listener then gets the path and the file's
 * content URI. Robolectric only records the paths (still kept). Use with {@code @Config(shadows)}.
 */
@Implements(MediaScannerConnection.class)
public class MediaScanner extends ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
        MediaStoreProvider media = MediaStoreHost.provider();
        if (paths == null || media == null) return;
        for (String path : paths) {
            File file = new File(path);
            int type = MediaStoreProvider.mediaType(file.getName());
            Uri uri = null;
            if (file.isFile() && type != MediaStoreProvider.MEDIA_TYPE_NONE) {
                uri = ContentUris.withAppendedId(type == MediaStoreProvider.MEDIA_TYPE_VIDEO
                        ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media.scanFile(file));
            }
            Uri scanned = uri;
            if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, scanned));
        }
    }
}
