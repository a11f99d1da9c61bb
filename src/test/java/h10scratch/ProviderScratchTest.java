package h10scratch;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import host.MediaStoreHost;
import host.MediaStoreProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProviderScratchTest {
    static void dump(Cursor c, String... cols) {
        while (c.moveToNext()) {
            StringBuilder b = new StringBuilder("   ");
            for (String col : cols) b.append(col).append('=').append(c.getString(c.getColumnIndexOrThrow(col))).append("  ");
            System.out.println(b);
        }
        c.close();
    }
    @Test public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreProvider p = MediaStoreHost.installWithFixtures(app);
        ContentResolver r = app.getContentResolver();
        System.out.println("lengths " + p.lengths());
        System.out.println("-- SongLoader");
        dump(r.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music != 0 AND duration > 0", null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER),
            "_id", "title", "artist", "album", "album_id", "artist_id", "track", "year", "duration", "_size", "date_added", "mime_type");
        System.out.println("-- scan 30s");
        Cursor c = r.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music != 0 AND duration > 30000", null, null);
        System.out.println("   count " + c.getCount()); c.close();
        System.out.println("-- Albums join");
        Cursor songs = r.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music != 0 AND duration > 0", null, "album ASC");
        Cursor albums = r.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, "", null, "album ASC");
        for (CursorJoiner.Result j : new CursorJoiner(albums, new String[]{"album"}, songs, new String[]{"album"})) {
            if (j == CursorJoiner.Result.BOTH) System.out.println("   album " + albums.getLong(albums.getColumnIndex("_id")) + " " + albums.getString(albums.getColumnIndex("album"))
                + " by " + albums.getString(albums.getColumnIndex("artist")) + " songs " + albums.getInt(albums.getColumnIndex("numsongs")) + " minyear " + albums.getInt(albums.getColumnIndex("minyear")));
        }
        System.out.println("-- Artists");
        dump(r.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, "", null, "artist ASC"), "_id", "artist", "number_of_albums", "number_of_tracks");
        System.out.println("-- Files audio (ScanningFolderAsync)");
        dump(r.query(MediaStore.Files.getContentUri("external"), null, "media_type = 2", null, null), "_id", "_data", "parent");
        System.out.println("-- Files video (FolderVideoLoader)");
        dump(r.query(MediaStore.Files.getContentUri("external"), null, "media_type = ?", new String[]{"3"}, null), "_id", "_data", "parent", "bucket_display_name");
        System.out.println("-- Video.Media");
        dump(r.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null), "_id", "title", "duration", "_size", "resolution", "artist", "mime_type");
        System.out.println("-- folder loader LIKE");
        File root = p.root();
        dump(r.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data LIKE ?", new String[]{root + "/Music/Night Drive/%"}, "title_key"), "title", "duration");
        System.out.println("-- parent then _id in");
        Cursor f = r.query(MediaStore.Files.getContentUri("external"), null, "media_type = 2 AND _data LIKE ?", new String[]{root + "/Music/Quiet Hours/%"}, null);
        f.moveToFirst(); long parent = f.getLong(f.getColumnIndex("parent")); f.close();
        ArrayList<Long> ids = new ArrayList<>();
        Cursor ch = r.query(MediaStore.Files.getContentUri("external"), new String[]{"_id"}, "parent = " + parent, null, null);
        while (ch.moveToNext()) ids.add(ch.getLong(0)); ch.close();
        String in = ids.toString().replace("[", "(").replace("]", ")").replace(" ", "");
        dump(r.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "duration > 0 AND _id in " + in + " AND is_music != 0 ", null, MediaStore.Audio.Media.TITLE_KEY), "_id", "title");
        System.out.println("-- search");
        dump(r.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music != 0 AND (title LIKE ? OR artist LIKE ? OR album LIKE ?)", new String[]{"%night%","%night%","%night%"}, null), "title");
        System.out.println("-- update title");
        long firstId = ids.get(0);
        ContentValues v = new ContentValues(); v.put(MediaStore.Audio.Media.TITLE, "Renamed"); v.put(MediaStore.Audio.Media.DISPLAY_NAME, "Renamed");
        System.out.println("   updated " + r.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v, "_id=?", new String[]{"" + firstId}));
        dump(r.query(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, firstId), null, null, null, null), "title", "_display_name");
        System.out.println("-- MediaPlayer");
        for (String path : p.lengths().keySet()) {
            MediaPlayer mp = new MediaPlayer(); mp.setDataSource(path); mp.prepare();
            System.out.println("   " + new File(path).getName() + " " + mp.getDuration()); mp.release();
        }
        MediaPlayer mp = new MediaPlayer(); mp.setDataSource(app, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, firstId)); mp.prepare();
        System.out.println("   by content uri " + mp.getDuration());
        System.out.println("-- insert + write (saveRingtone)");
        ContentValues iv = new ContentValues(); iv.put(MediaStore.MediaColumns.TITLE, "ring.mp3"); iv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        iv.put(MediaStore.MediaColumns.DISPLAY_NAME, "ring.mp3"); iv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        Uri nu = r.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, iv);
        System.out.println("   inserted " + nu);
        byte[] src = java.nio.file.Files.readAllBytes(new File(root, "Music/Quiet Hours/02 Slow River.mp3").toPath());
        try (OutputStream o = r.openOutputStream(nu)) { o.write(src); }
        dump(r.query(nu, null, null, null, null), "_data", "title", "duration", "_size", "is_ringtone", "is_music");
        MediaPlayer mp2 = new MediaPlayer(); mp2.setDataSource(app, nu); mp2.prepare(); System.out.println("   new file plays " + mp2.getDuration());
        System.out.println("-- delete by path (getContentUriForPath)");
        String path = root + "/Download/voice note.wav";
        System.out.println("   uri " + MediaStore.Audio.Media.getContentUriForPath(path) + " deleted " + r.delete(MediaStore.Audio.Media.getContentUriForPath(path), "_data=?", new String[]{path}) + " exists " + new File(path).exists());
        System.out.println("-- createDeleteRequest");
        android.app.PendingIntent pi = MediaStore.createDeleteRequest(r, Arrays.asList(nu));
        System.out.println("   " + org.robolectric.Shadows.shadowOf(pi).getSavedIntent());
        System.out.println("-- albumart");
        try { r.openInputStream(Uri.parse("content://media/external/audio/albumart/1")); } catch (Exception e) { System.out.println("   " + e); }
    }
}
