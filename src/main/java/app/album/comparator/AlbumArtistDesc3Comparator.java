/*
 * Wraps AlbumsFrg.Companion.getCompareByArtistDesc in a raw Comparator, reached only through
 * INSTANCE because the constructor is private.
 */
package app.album.comparator;

import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.AlbumsFrg;

import java.util.Comparator;

public final class AlbumArtistDesc3Comparator implements Comparator {
    public static final AlbumArtistDesc3Comparator INSTANCE = new AlbumArtistDesc3Comparator();
    private AlbumArtistDesc3Comparator() {}
    @Override
    public final int compare(Object p0, Object p1) {
        // The comparator is fetched again on each call. A non-Album argument throws
        // ClassCastException at the cast.
        return AlbumsFrg.Companion.getCompareByArtistDesc().compare((Album)p0, (Album)p1);
    }
}
