// Stand-in for the Android host's MediaStore (the "media" content provider), which Robolectric leaves
// empty. Host code, not the app's: the start and the tests register it (host.MediaStoreHost, src/test)
// on a folder, and it indexes the audio and video files found there the way the media scanner does:
// tags and lengths read with jaudiotagger, size and dates from the file, one SQLite row per file (and
// per folder, so that "parent" holds a real _id) under MediaStore's column names. It answers queries,
// inserts, updates and deletes on Audio.Media, Audio.Albums, Audio.Artists, Video.Media and Files
// (projection, selection, arguments and sort order go to SQLite as given), opens the files of its rows,
// and hands out the delete request of MediaStore.createDeleteRequest.
package host;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Rows live in an in-memory SQLite database made in onCreate, so they last only as long as this
 * provider instance, unlike the platform's store, which keeps its database on disk. The volume
 * segment of a URI is matched by a wildcard, so "internal", "external" and any other volume name
 * all reach the same rows.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String AUTHORITY = "media";
    /** Action of the intent behind MediaStore.createDeleteRequest; the host answers it (allow = delete). */
    public static final String ACTION_DELETE_REQUEST = "host.media.action.DELETE_REQUEST";
    public static final String EXTRA_URI_LIST = "uri_list";

    public static final int MEDIA_TYPE_NONE = 0, MEDIA_TYPE_AUDIO = 2, MEDIA_TYPE_VIDEO = 3;
    static final int FORMAT_FOLDER = 0x3001;

    private static final int AUDIO = 1, AUDIO_ID = 2, ALBUMS = 3, ALBUMS_ID = 4, ARTISTS = 5, ARTISTS_ID = 6,
            VIDEO = 7, VIDEO_ID = 8, FILES = 9, FILES_ID = 10, ALBUMART_ID = 11;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /** jaudiotagger logs every chunk it reads; held here so that the level set on it stays. */
    static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

    static {
        MATCHER.addURI(AUTHORITY, "*/audio/media", AUDIO);
        MATCHER.addURI(AUTHORITY, "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/albums", ALBUMS);
        MATCHER.addURI(AUTHORITY, "*/audio/albums/#", ALBUMS_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/artists", ARTISTS);
        MATCHER.addURI(AUTHORITY, "*/audio/artists/#", ARTISTS_ID);
        MATCHER.addURI(AUTHORITY, "*/video/media", VIDEO);
        MATCHER.addURI(AUTHORITY, "*/video/media/#", VIDEO_ID);
        MATCHER.addURI(AUTHORITY, "*/file", FILES);
        MATCHER.addURI(AUTHORITY, "*/file/#", FILES_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/albumart/#", ALBUMART_ID);
        TAGGER_LOG.setLevel(Level.OFF);
    }

    private static final String[] AUDIO_EXT = {"mp3", "wav", "m4a", "aac", "ogg", "oga", "opus", "flac", "amr", "mid", "wma"};
    private static final String[] VIDEO_EXT = {"mp4", "m4v", "3gp", "mkv", "webm", "avi", "mov", "wmv", "flv", "ts"};

    /**
     * Told of each media file as it is indexed or (re)written, with its length and picture size: the host tells its
     * MediaPlayer.
     */
    public interface ScanListener {
        void scanned(long id, String path, int mediaType, long durationMs, int width, int height);
    }

    private ScanListener scanListener;
    private SQLiteDatabase db;
    private File root;
    private final Map<String, Long> albumIds = new HashMap<>();
    private final Map<String, Long> artistIds = new HashMap<>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, title_key TEXT, artist TEXT, artist_id INTEGER, artist_key TEXT, album TEXT,"
                + " album_id INTEGER, album_key TEXT, album_artist TEXT, composer TEXT, genre TEXT, duration INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, date_taken INTEGER, _size INTEGER, track INTEGER,"
                + " year INTEGER, mime_type TEXT, media_type INTEGER, format INTEGER, parent INTEGER, bucket_id INTEGER,"
                + " bucket_display_name TEXT, relative_path TEXT, volume_name TEXT, resolution TEXT, width INTEGER,"
                + " height INTEGER, is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
                + " is_notification INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0, is_audiobook INTEGER DEFAULT 0,"
                + " is_recording INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0, is_trashed INTEGER DEFAULT 0,"
                + " is_favorite INTEGER DEFAULT 0, owner_package_name TEXT, bitrate INTEGER, orientation INTEGER)");
        db.execSQL("CREATE VIEW audio AS SELECT * FROM files WHERE media_type = " + MEDIA_TYPE_AUDIO);
        db.execSQL("CREATE VIEW video AS SELECT * FROM files WHERE media_type = " + MEDIA_TYPE_VIDEO);
        // album_art is always NULL here, and album-art URIs are refused in openFile, whereas
        // MediaStore serves cover art for albums.
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, album_key,"
                + " MIN(COALESCE(album_artist, artist)) AS artist, MIN(artist_id) AS artist_id, MIN(artist_key) AS artist_key,"
                + " COUNT(*) AS numsongs, COUNT(*) AS numsongs_by_artist, MIN(year) AS minyear, MAX(year) AS maxyear,"
                + " NULL AS album_art FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
        return true;
    }

    // ---------------------------------------------------------------- indexing (the media scanner's part)

    public void setScanListener(ScanListener listener) {
        scanListener = listener;
    }

    private void scanned(long id, ContentValues v) {
        Integer type = v.getAsInteger("media_type");
        Long duration = v.getAsLong("duration");
        Integer width = v.getAsInteger("width"), height = v.getAsInteger("height");
        if (scanListener != null && type != null && type != MEDIA_TYPE_NONE) {
            scanListener.scanned(id, v.getAsString("_data"), type, duration == null ? 0 : duration,
                    width == null ? 0 : width, height == null ? 0 : height);
        }
    }

    /** Indexes every audio and video file under the folder (recursively); returns the number of media rows. */
    public synchronized int index(File folder) {
        if (root == null) root = folder.getAbsoluteFile();
        int n = 0;
        File[] children = folder.listFiles();
        if (children == null) return 0;
        java.util.Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory()) n += index(f);
            else if (mediaType(f.getName()) != MEDIA_TYPE_NONE) {
                scanFile(f);
                n++;
            }
        }
        return n;
    }

    /** Adds or refreshes the row of one file, as MediaScannerConnection.scanFile does. Returns its _id. */
    public synchronized long scanFile(File file) {
        ContentValues v = readFile(file.getAbsoluteFile());
        Long id = idOf(file.getAbsolutePath());
        if (id == null) {
            v.put("date_added", dateAdded(file));
            id = db.insertOrThrow("files", null, v);
        } else {
            db.update("files", v, "_id = ?", new String[]{String.valueOf(id)});
        }
        scanned(id, v);
        return id;
    }

    /** Length in ms of every indexed audio and video file, by path (for the host's MediaPlayer). */
    public synchronized Map<String, Long> lengths() {
        Map<String, Long> out = new LinkedHashMap<>();
        try (Cursor c = db.rawQuery("SELECT _id, _data, duration, media_type FROM files WHERE media_type IN (?, ?)",
                new String[]{String.valueOf(MEDIA_TYPE_AUDIO), String.valueOf(MEDIA_TYPE_VIDEO)})) {
            while (c.moveToNext()) out.put(c.getString(1), c.getLong(2));
        }
        return out;
    }

    /** _id of every indexed audio and video file, by path. */
    public synchronized Map<String, Long> ids() {
        Map<String, Long> out = new LinkedHashMap<>();
        try (Cursor c = db.rawQuery("SELECT _id, _data FROM files WHERE media_type != ?",
                new String[]{String.valueOf(MEDIA_TYPE_NONE)})) {
            while (c.moveToNext()) out.put(c.getString(1), c.getLong(0));
        }
        return out;
    }

    public File root() {
        return root;
    }

    private ContentValues readFile(File file) {
        String path = file.getAbsolutePath();
        String name = file.getName();
        String base = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        int type = mediaType(name);
        File dir = file.getParentFile();
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_display_name", name);
        v.put("media_type", type);
        // Media rows get format 0, where MediaStore stores the file's MTP object format code; only
        // folder rows carry a format here.
        v.put("format", 0);
        v.put("mime_type", mimeType(name));
        v.put("_size", file.length());
        v.put("date_modified", file.lastModified() / 1000);
        v.put("parent", folderId(dir));
        v.put("bucket_id", dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        v.put("bucket_display_name", dir.getName());
        v.put("relative_path", relativePath(dir));
        v.put("volume_name", "external_primary");

        String title = null, artist = null, album = null, albumArtist = null, genre = null, composer = null;
        Integer track = null, year = null;
        long duration = 0;
        Integer bitrate = null;
        try {
            AudioFile af = AudioFileIO.read(file);
            duration = Math.round(af.getAudioHeader().getPreciseTrackLength() * 1000);
            try {
                bitrate = (int) af.getAudioHeader().getBitRateAsNumber() * 1000;
            } catch (RuntimeException ignored) {
            }
            Tag tag = af.getTag();
            if (tag != null) {
                title = field(tag, FieldKey.TITLE);
                artist = field(tag, FieldKey.ARTIST);
                album = field(tag, FieldKey.ALBUM);
                albumArtist = field(tag, FieldKey.ALBUM_ARTIST);
                genre = field(tag, FieldKey.GENRE);
                composer = field(tag, FieldKey.COMPOSER);
                track = number(field(tag, FieldKey.TRACK));
                year = number(field(tag, FieldKey.YEAR));
            }
        } catch (Exception | LinkageError e) {
            // not readable by jaudiotagger (e.g. an mp4 with a video track): the container is read below
        }
        // Width, height and resolution come only from ISO base media boxes, so mkv, webm, avi,
        // wmv, flv and ts videos get none, and get a length only if jaudiotagger read one, whereas
        // the platform's scanner reads these facts through its own extractors.
        if (type == MEDIA_TYPE_VIDEO) {
            long[] mp4 = Mp4Box.read(file);
            if (duration == 0 && mp4 != null) duration = mp4[0];
            if (mp4 != null && mp4[1] > 0) {
                v.put("width", mp4[1]);
                v.put("height", mp4[2]);
                v.put("resolution", mp4[1] + "\u00d7" + mp4[2]);
            }
        }
        if (title == null) title = base;
        v.put("title", title);
        v.put("title_key", key(title));
        v.put("duration", duration);
        v.put("bitrate", bitrate);
        v.put("genre", genre);
        v.put("composer", composer);
        v.put("track", track == null ? 0 : track);
        v.put("year", year);
        if (type == MEDIA_TYPE_AUDIO) {
            // as the scanner does: no album tag -> the folder's name; no artist tag -> <unknown>
            if (artist == null) artist = "<unknown>";
            if (album == null) album = dir.getName();
            v.put("album_artist", albumArtist);
            v.put("album_id", id(albumIds, album));
            v.put("album_key", key(album));
            boolean ringtone = inFolder(path, "Ringtones"), notification = inFolder(path, "Notifications"),
                    alarm = inFolder(path, "Alarms"), podcast = inFolder(path, "Podcasts");
            v.put("is_ringtone", ringtone ? 1 : 0);
            v.put("is_notification", notification ? 1 : 0);
            v.put("is_alarm", alarm ? 1 : 0);
            v.put("is_podcast", podcast ? 1 : 0);
            v.put("is_music", ringtone || notification || alarm || podcast ? 0 : 1);
        }
        if (artist != null) {
            v.put("artist", artist);
            v.put("artist_id", id(artistIds, artist));
            v.put("artist_key", key(artist));
        }
        if (album != null) v.put("album", album);
        return v;
    }

    private static String field(Tag tag, FieldKey key) {
        try {
            String s = tag.getFirst(key);
            return s == null || s.trim().isEmpty() ? null : s.trim();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Integer number(String s) {
        if (s == null) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(s);
        return m.find() ? Integer.valueOf(m.group()) : null;
    }

    /**
     * Keys here are just the lower-cased text, unlike MediaStore's title, album and artist keys,
     * which are collation keys rather than readable text, so sorting or matching on them gives
     * other results than on a device.
     */
    private static String key(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    private static long id(Map<String, Long> ids, String name) {
        Long id = ids.get(name);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(name, id);
        }
        return id;
    }

    private static boolean inFolder(String path, String folder) {
        return path.contains("/" + folder + "/");
    }

    /**
     * date_added comes from the file's creation time, or its modification time when that can't be
     * read, whereas MediaStore records the time at which it added the row.
     */
    private static long dateAdded(File file) {
        try {
            return Files.readAttributes(file.toPath(), BasicFileAttributes.class).creationTime().toMillis() / 1000;
        } catch (IOException e) {
            return file.lastModified() / 1000;
        }
    }

    private String relativePath(File dir) {
        if (root == null) return dir.getName() + "/";
        String r = root.getAbsolutePath(), d = dir.getAbsolutePath();
        return d.equals(r) ? "" : d.startsWith(r + "/") ? d.substring(r.length() + 1) + "/" : d + "/";
    }

    /** The folder's own row in Files (made on first use, with its parents up to the indexed root). */
    private long folderId(File dir) {
        Long id = idOf(dir.getAbsolutePath());
        if (id != null) return id;
        File up = dir.getParentFile();
        boolean top = up == null || root == null || !dir.getAbsolutePath().startsWith(root.getAbsolutePath() + "/");
        ContentValues v = new ContentValues();
        v.put("_data", dir.getAbsolutePath());
        v.put("_display_name", dir.getName());
        v.put("title", dir.getName());
        v.put("media_type", MEDIA_TYPE_NONE);
        v.put("format", FORMAT_FOLDER);
        v.put("parent", top ? 0 : folderId(up));
        v.put("date_added", dateAdded(dir));
        v.put("date_modified", dir.lastModified() / 1000);
        v.put("volume_name", "external_primary");
        return db.insertOrThrow("files", null, v);
    }

    private Long idOf(String path) {
        try (Cursor c = db.rawQuery("SELECT _id FROM files WHERE _data = ?", new String[]{path})) {
            return c.moveToFirst() ? c.getLong(0) : null;
        }
    }

    static int mediaType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String e : AUDIO_EXT) if (e.equals(ext)) return MEDIA_TYPE_AUDIO;
        for (String e : VIDEO_EXT) if (e.equals(ext)) return MEDIA_TYPE_VIDEO;
        return MEDIA_TYPE_NONE;
    }

    static String mimeType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "mp3": return "audio/mpeg";
            case "wav": return "audio/x-wav";
            case "m4a": return "audio/mp4";
            case "aac": return "audio/aac";
            case "ogg": case "oga": case "opus": return "audio/ogg";
            case "flac": return "audio/flac";
            case "amr": return "audio/amr";
            case "mid": return "audio/midi";
            case "wma": return "audio/x-ms-wma";
            case "mp4": case "m4v": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "mkv": return "video/x-matroska";
            case "webm": return "video/webm";
            case "avi": return "video/avi";
            case "mov": return "video/quicktime";
            case "wmv": return "video/x-ms-wmv";
            case "flv": return "video/x-flv";
            case "ts": return "video/mp2t";
            default: return null;
        }
    }

    /** Rows whose file changed since it was read (written through openFile, or by the app) are read again. */
    private void refreshChanged() {
        List<String> changed = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT _data, _size, date_modified FROM files WHERE media_type != ?",
                new String[]{String.valueOf(MEDIA_TYPE_NONE)})) {
            while (c.moveToNext()) {
                File f = new File(c.getString(0));
                if (f.isFile() && (f.length() != c.getLong(1) || f.lastModified() / 1000 != c.getLong(2))) {
                    changed.add(c.getString(0));
                }
            }
        }
        for (String p : changed) {
            // the file's own facts are read again; what the app set (title, flags...) stays
            ContentValues read = readFile(new File(p)), v = new ContentValues();
            for (String k : new String[]{"_size", "date_modified", "duration", "bitrate", "width", "height", "resolution"}) {
                if (read.containsKey(k)) put(v, k, read.get(k));
            }
            db.update("files", v, "_data = ?", new String[]{p});
            Long id = idOf(p);
            if (id != null) scanned(id, read);
        }
    }

    // ---------------------------------------------------------------- ContentProvider

    private static String table(int match) {
        switch (match) {
            case AUDIO: case AUDIO_ID: return "audio";
            case VIDEO: case VIDEO_ID: return "video";
            case ALBUMS: case ALBUMS_ID: return "albums";
            case ARTISTS: case ARTISTS_ID: return "artists";
            case FILES: case FILES_ID: return "files";
            default: return null;
        }
    }

    private static int matchOrThrow(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH || match == ALBUMART_ID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private static boolean isItem(int match) {
        return match == AUDIO_ID || match == VIDEO_ID || match == ALBUMS_ID || match == ARTISTS_ID || match == FILES_ID;
    }

    /** The row restriction of a URI, as SQL on the files table (media type and, for an item, its _id). */
    private static String restriction(int match, Uri uri) {
        String type = match == AUDIO || match == AUDIO_ID ? "media_type = " + MEDIA_TYPE_AUDIO
                : match == VIDEO || match == VIDEO_ID ? "media_type = " + MEDIA_TYPE_VIDEO : null;
        String item = isItem(match) ? "_id = " + ContentUris.parseId(uri) : null;
        return type == null ? item : item == null ? type : type + " AND " + item;
    }

    private static String and(String a, String b) {
        if (a == null || a.isEmpty()) return b;
        if (b == null || b.trim().isEmpty()) return a;
        return "(" + a + ") AND (" + b + ")";
    }

    /**
     * Rows with is_pending or is_trashed set come back like any other row, whereas MediaStore
     * leaves them out unless the query asks to include them.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        int match = matchOrThrow(uri);
        refreshChanged();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table(match));
        if (isItem(match)) qb.appendWhere("_id = " + ContentUris.parseId(uri));
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        if (isItem(match)) {
            try (Cursor c = db.rawQuery("SELECT mime_type FROM files WHERE _id = ?",
                    new String[]{String.valueOf(ContentUris.parseId(uri))})) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }
        switch (match) {
            case AUDIO: return "vnd.android.cursor.dir/audio";
            case VIDEO: return "vnd.android.cursor.dir/video";
            case ALBUMS: return "vnd.android.cursor.dir/albums";
            case ARTISTS: return "vnd.android.cursor.dir/artists";
            default: return null;
        }
    }

    /**
     * A row for a new file. Without _data the file goes where MediaStore puts it: relative_path (default
     * Music/ or Movies/) under the indexed root, named by _display_name; the app then writes it through
     * openOutputStream.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        int match = matchOrThrow(uri);
        if (match != AUDIO && match != VIDEO && match != FILES) throw new UnsupportedOperationException("insert " + uri);
        ContentValues v = new ContentValues(values);
        String path = v.getAsString("_data");
        if (path == null) {
            String name = v.getAsString("_display_name");
            if (name == null) name = v.getAsString("title");
            if (name == null) name = "media_" + System.currentTimeMillis();
            String mime = v.getAsString("mime_type");
            // Any audio type gets ".mp3" and any video type ".mp4", whereas MediaStore picks the
            // extension that matches the given MIME type.
            if (name.indexOf('.') < 0 && mime != null && mime.startsWith("audio/")) name += ".mp3";
            if (name.indexOf('.') < 0 && mime != null && mime.startsWith("video/")) name += ".mp4";
            String rel = v.getAsString("relative_path");
            if (rel == null) rel = match == VIDEO ? "Movies/" : "Music/";
            File base = root != null ? root : getContext().getExternalFilesDir(null);
            path = new File(new File(base, rel), name).getAbsolutePath();
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        ContentValues read = readFile(file);
        for (String k : v.keySet()) {
            if (!"_data".equals(k)) put(read, k, columnValue(v, k));
        }
        if (match == AUDIO) read.put("media_type", MEDIA_TYPE_AUDIO);
        if (match == VIDEO) read.put("media_type", MEDIA_TYPE_VIDEO);
        if (v.containsKey("title")) read.put("title_key", key(v.getAsString("title")));
        read.put("date_added", System.currentTimeMillis() / 1000);
        Long old = idOf(path);
        long id;
        if (old != null) {
            db.update("files", read, "_id = ?", new String[]{String.valueOf(old)});
            id = old;
        } else {
            id = db.insertOrThrow("files", null, read);
        }
        scanned(id, read);
        Uri out = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(uri, null);
        return out;
    }

    private static Object columnValue(ContentValues v, String k) {
        Object o = v.get(k);
        return o instanceof Boolean ? (((Boolean) o) ? 1 : 0) : o;
    }

    private static void put(ContentValues v, String k, Object o) {
        if (o == null) v.putNull(k);
        else if (o instanceof String) v.put(k, (String) o);
        else if (o instanceof Long) v.put(k, (Long) o);
        else if (o instanceof Integer) v.put(k, (Integer) o);
        else if (o instanceof Double) v.put(k, (Double) o);
        else if (o instanceof Float) v.put(k, (Float) o);
        else if (o instanceof Short) v.put(k, (Short) o);
        else if (o instanceof Byte) v.put(k, (Byte) o);
        else if (o instanceof byte[]) v.put(k, (byte[]) o);
        else v.put(k, o.toString());
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = matchOrThrow(uri);
        if (match == ALBUMS || match == ALBUMS_ID || match == ARTISTS || match == ARTISTS_ID) {
            throw new UnsupportedOperationException("update " + uri);
        }
        ContentValues v = new ContentValues();
        for (String k : values.keySet()) put(v, k, columnValue(values, k));
        if (values.containsKey("title")) v.put("title_key", key(values.getAsString("title")));
        int n = db.update("files", v, and(restriction(match, uri), selection), selectionArgs);
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    /** Deletes the rows and, as MediaStore does, their files. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = matchOrThrow(uri);
        if (match == ALBUMS || match == ALBUMS_ID || match == ARTISTS || match == ARTISTS_ID) {
            throw new UnsupportedOperationException("delete " + uri);
        }
        String where = and(restriction(match, uri), selection);
        List<String> paths = new ArrayList<>();
        try (Cursor c = db.query("files", new String[]{"_data", "media_type"}, where, selectionArgs, null, null, null)) {
            while (c.moveToNext()) if (c.getInt(1) != MEDIA_TYPE_NONE) paths.add(c.getString(0));
        }
        int n = db.delete("files", where, selectionArgs);
        for (String p : paths) new File(p).delete();
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    /**
     * No permission or ownership check is made: any row's file opens in the mode asked for, unlike
     * MediaStore, which enforces the caller's access to the item.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int match = MATCHER.match(uri);
        if (match == ALBUMART_ID) throw new FileNotFoundException("no album art: " + uri);
        if (!isItem(match) || match == ALBUMS_ID || match == ARTISTS_ID) throw new FileNotFoundException(uri.toString());
        String path;
        synchronized (this) {
            try (Cursor c = db.rawQuery("SELECT _data FROM files WHERE _id = ?",
                    new String[]{String.valueOf(ContentUris.parseId(uri))})) {
                if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
                path = c.getString(0);
            }
        }
        File file = new File(path);
        if (mode.contains("w")) file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** MediaStore.createDeleteRequest asks for "create_delete_request": the answer is the host's confirm screen. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("create_delete_request".equals(method) && extras != null) {
            // MediaStore hands the items over as ClipData under "clip_data"
            java.util.ArrayList<Uri> uris = new java.util.ArrayList<>();
            android.content.ClipData clip = extras.getParcelable("clip_data");
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            Intent confirm = new Intent(ACTION_DELETE_REQUEST).putParcelableArrayListExtra(EXTRA_URI_LIST, uris);
            Bundle out = new Bundle();
            out.putParcelable("result", PendingIntent.getActivity(getContext(), 0, confirm, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return out;
        }
        return super.call(method, arg, extras);
    }

    /** Length and picture size read from an ISO base media file (mp4/m4v/3gp/mov): moov/mvhd and moov/trak/tkhd. */
    static final class Mp4Box {
        /** {duration ms, width, height}, or null when the file is not such a container. */
        static long[] read(File file) {
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                long[] out = {0, 0, 0};
                return walk(in, 0, in.length(), out) ? out : null;
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }

        private static boolean walk(RandomAccessFile in, long from, long to, long[] out) throws IOException {
            boolean found = false;
            long pos = from;
            while (pos + 8 <= to) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                String type = fourCC(in.readInt());
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = to - pos;
                }
                if (size < header) return found;
                if (type.equals("moov") || type.equals("trak")) {
                    found |= walk(in, pos + header, pos + size, out);
                } else if (type.equals("mvhd")) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(3);
                    long timescale, duration;
                    if (version == 1) {
                        in.skipBytes(16);
                        timescale = in.readInt() & 0xffffffffL;
                        duration = in.readLong();
                    } else {
                        in.skipBytes(8);
                        timescale = in.readInt() & 0xffffffffL;
                        duration = in.readInt() & 0xffffffffL;
                    }
                    if (timescale > 0) out[0] = duration * 1000 / timescale;
                    found = true;
                } else if (type.equals("tkhd")) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 32 : 20) + 8 + 8 + 36);
                    long w = (in.readInt() & 0xffffffffL) >> 16, h = (in.readInt() & 0xffffffffL) >> 16;
                    if (w > 0 && h > 0 && out[1] == 0) {
                        out[1] = w;
                        out[2] = h;
                    }
                }
                pos += size;
            }
            return found;
        }

        private static String fourCC(int v) {
            return new String(new char[]{(char) (v >>> 24 & 0xff), (char) (v >>> 16 & 0xff), (char) (v >>> 8 & 0xff), (char) (v & 0xff)});
        }
    }
}
