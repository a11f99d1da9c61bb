/*
 * Wraps AlbumsFrg.Companion.getCompareByArtistAsc as a raw Comparator with one shared instance, so
 * untyped sorting code can use it.
 */
package app.album.comparator;

import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.AlbumsFrg;

import java.util.Comparator;

public final class AlbumArtistAsc5Comparator implements Comparator {
    public static final AlbumArtistAsc5Comparator INSTANCE = new AlbumArtistAsc5Comparator();
    private AlbumArtistAsc5Comparator() {}
    @Override
    public final int compare(Object p0, Object p1) {
        // Both arguments are cast to Album first, so any other element type throws
        // ClassCastException before the comparison runs.
        return AlbumsFrg.Companion.getCompareByArtistAsc().compare((Album)p0, (Album)p1);
    }
}
