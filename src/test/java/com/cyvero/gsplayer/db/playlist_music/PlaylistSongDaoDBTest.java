/*
 * These tests drive PlaylistSongDaoDB through helpers opened on a table key or a playlist name.
 * They check that saved songs come back in save order, that a delete persists for a newly built
 * DAO, and that a repeated save leaves one row. They also check that songs whose file is missing
 * are dropped, that the most-played query orders by play count, that the favourite toggle works
 * both ways, and that a playlist name resolves to its table key. Songs point at real files in a
 * temporary folder, because reads skip entries whose file is gone.
 */
package com.cyvero.gsplayer.db.playlist_music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;

import com.cyvero.gsplayer.model.Song;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistSongDaoDBTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * This creates an empty file named after the title, so the song's path exists when the DAO
     * reads it back.
     */
    private Song song(long id, String title) throws IOException {
        File file = folder.newFile(title + ".mp3");
        return songAt(id, title, file.getPath());
    }

    /**
     * Unlike song, this takes any path. It is used for a file that must stay missing, or to reuse
     * an existing song's path.
     */
    private static Song songAt(long id, String title, String path) {
        return new Song(id, title, "Artist", "Album", 1, 7L, "Pop", path, false, "2001", "", 3L, "180000", 0L, 0);
    }

    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.title);
        }
        return titles;
    }

    @Test
    public void songsSavedIntoAPlaylistComeBackInOrderAndDeleteRemovesOne() throws IOException {
        // The ids 30, 10 and 20 are saved in that order. The expected list follows save order, not
        // id order.
        PlaylistSongDaoDB dao = new PlaylistSongDaoDB(new PlaylistSongSqLiteHelperDB(context, "PLAYLIST_1"));
        Song first = song(30, "First");
        Song second = song(10, "Second");
        Song third = song(20, "Third");
        dao.saveSong(first);
        dao.saveSong(second);
        dao.saveSong(third);

        assertEquals(Arrays.asList("First", "Second", "Third"), titles(dao.getSongs()));

        dao.deleteSong(second);
        // A new helper and DAO on the same key show that the delete reached the database rather
        // than only the first DAO's state.
        PlaylistSongDaoDB reopened = new PlaylistSongDaoDB(new PlaylistSongSqLiteHelperDB(context, "PLAYLIST_1"));
        assertEquals(Arrays.asList("First", "Third"), titles(reopened.getSongs()));
    }

    @Test
    public void savingAKnownSongKeepsOneRowAsFirstSaved() throws IOException {
        PlaylistSongDaoDB dao = new PlaylistSongDaoDB(new PlaylistSongSqLiteHelperDB(context, "TABLE_LAST_PLAYING"));
        Song original = song(5, "Original");
        dao.saveSong(original);

        // The save reuses id 5 and the same path with a new title. It returns 1 updated row, and
        // the title stays "Original", so the known song is neither added again nor renamed.
        long updatedRows = dao.saveSong(songAt(5, "Renamed", original.path));

        assertEquals(1, updatedRows);
        assertEquals(Arrays.asList("Original"), titles(dao.getSongs()));
    }

    @Test
    public void songWhoseFileIsGoneIsDroppedFromThePlaylist() throws IOException {
        PlaylistSongDaoDB dao = new PlaylistSongDaoDB(new PlaylistSongSqLiteHelperDB(context, "DEFAULT_FAVORITE"));
        // The path lies in the temporary folder, but no file is ever created there.
        Song gone = songAt(8, "Gone", new File(folder.getRoot(), "missing.mp3").getPath());
        dao.saveSong(song(9, "Here"));
        dao.saveSong(gone);

        assertEquals(Arrays.asList("Here"), titles(dao.getSongs()));
        assertNull(dao.findSong(gone));
    }

    @Test
    public void mostPlayedQueryPutsTheMostPlayedSongFirst() throws IOException {
        PlaylistSongDaoDB dao = new PlaylistSongDaoDB(new PlaylistSongSqLiteHelperDB(context, "TABLE_MOST_PLAYING"));
        // The counts 2, 9 and 5 go to Twice, Nine and Five, so descending play count gives Nine,
        // Five, Twice.
        long[] counts = {2, 9, 5};
        String[] names = {"Twice", "Nine", "Five"};
        for (int i = 0; i < names.length; i++) {
            Song song = song(i + 1, names[i]);
            dao.saveSong(song);
            ContentValues values = new ContentValues();
            values.put("COUNT_PLAYING", counts[i]);
            // COUNT_PLAYING is written straight into the table through the DAO's package-visible
            // helper, database and tableName fields. Rows are matched by SONG_ID, which is i + 1,
            // so 1, 2 and 3.
            dao.database = dao.helper.getWritableDatabase();
            dao.database.update(dao.tableName, values, "SONG_ID = ?", new String[]{String.valueOf(song.id)});
        }

        dao.setMostPlayedQuery();

        assertEquals(Arrays.asList("Nine", "Five", "Twice"), titles(dao.getSongs()));
    }

    @Test
    public void toggleFavoriteAddsAnAbsentSongAndRemovesAPresentOne() throws IOException {
        PlaylistSongDaoDB dao = new PlaylistSongDaoDB(new PlaylistSongSqLiteHelperDB(context, "DEFAULT_FAVORITE"));
        Song song = song(4, "Loved");

        // The song is absent at first, so the first toggle adds it and the second removes it.
        dao.toggleFavorite(song);
        assertNotNull(dao.findSong(song));

        dao.toggleFavorite(song);
        assertNull(dao.findSong(song));
    }

    @Test
    public void playlistNameIsResolvedToItsTableKey() throws IOException {
        // A favourites row mapping the name "Road trip" to the key PLAYLIST_3 is inserted
        // directly. The helper is closed before the playlist helper looks the name up.
        ContentValues row = new ContentValues();
        row.put("ID", 3);
        row.put("FAVORITE_ID", "PLAYLIST_3");
        row.put("FAVORITE_NAME", "Road trip");
        FavoriteSqliteHelperDB favorites = new FavoriteSqliteHelperDB(context);
        favorites.getWritableDatabase().insert("FAVORITE_TABLE", null, row);
        favorites.close();

        // Built from the name, the helper's tableName becomes PLAYLIST_3, while a reserved key
        // such as DEFAULT_FAVORITE is kept as it is.
        PlaylistSongSqLiteHelperDB byName = new PlaylistSongSqLiteHelperDB(context, "Road trip");
        assertEquals("PLAYLIST_3", byName.tableName);
        assertEquals("DEFAULT_FAVORITE", new PlaylistSongSqLiteHelperDB(context, "DEFAULT_FAVORITE").tableName);

        // Saving through the helper built from the name and reading through the one built from the
        // key proves both use the same table.
        new PlaylistSongDaoDB(byName).saveSong(song(1, "OnTheRoad"));
        PlaylistSongDaoDB byKey = new PlaylistSongDaoDB(new PlaylistSongSqLiteHelperDB(context, "PLAYLIST_3"));
        assertEquals(Arrays.asList("OnTheRoad"), titles(byKey.getSongs()));
    }
}
