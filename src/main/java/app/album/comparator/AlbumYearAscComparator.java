/*
 * Wraps AlbumsFrg.Companion.getCompareByYearAsc in a raw Comparator, shared through INSTANCE
 * because of the private constructor.
 */
package app.album.comparator;

import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.AlbumsFrg;

import java.util.Comparator;

public final class AlbumYearAscComparator implements Comparator {
    public static final AlbumYearAscComparator INSTANCE = new AlbumYearAscComparator();
    private AlbumYearAscComparator() {}
    @Override
    public final int compare(Object p0, Object p1) {
        // The comparator is looked up on every call. Non-Album arguments throw ClassCastException
        // before any comparison.
        return AlbumsFrg.Companion.getCompareByYearAsc().compare((Album)p0, (Album)p1);
    }
}
