/*
 * Wraps AlbumsFrg.Companion.getCompareByYearDesc in an untyped Comparator with exactly one
 * instance, held in INSTANCE.
 */
package app.album.comparator;

import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.AlbumsFrg;

import java.util.Comparator;

public final class AlbumYearDesc4Comparator implements Comparator {
    public static final AlbumYearDesc4Comparator INSTANCE = new AlbumYearDesc4Comparator();
    private AlbumYearDesc4Comparator() {}
    @Override
    public final int compare(Object p0, Object p1) {
        // The getter is re-invoked on each comparison. Both arguments must be Album instances, or
        // the cast throws ClassCastException.
        return AlbumsFrg.Companion.getCompareByYearDesc().compare((Album)p0, (Album)p1);
    }
}
