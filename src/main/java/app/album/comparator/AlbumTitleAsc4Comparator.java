/*
 * Wraps AlbumsFrg.Companion.getCompareByTitleAsc in a raw Comparator. The private constructor
 * leaves INSTANCE as its only object.
 */
package app.album.comparator;

import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.AlbumsFrg;

import java.util.Comparator;

public final class AlbumTitleAsc4Comparator implements Comparator {
    public static final AlbumTitleAsc4Comparator INSTANCE = new AlbumTitleAsc4Comparator();
    private AlbumTitleAsc4Comparator() {}
    @Override
    public final int compare(Object p0, Object p1) {
        // The comparator is looked up on each call. Both arguments must be Album, or the cast
        // throws ClassCastException.
        return AlbumsFrg.Companion.getCompareByTitleAsc().compare((Album)p0, (Album)p1);
    }
}
