/*
 * Wraps AlbumsFrg.Companion.getCompareByTrackCountAsc as an untyped Comparator, reached only
 * through its single static INSTANCE.
 */
package app.album.comparator;

import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.AlbumsFrg;

import java.util.Comparator;

public final class AlbumTrackCountAsc4Comparator implements Comparator {
    public static final AlbumTrackCountAsc4Comparator INSTANCE = new AlbumTrackCountAsc4Comparator();
    private AlbumTrackCountAsc4Comparator() {}
    @Override
    public final int compare(Object p0, Object p1) {
        // The result is exactly what the fetched comparator returns. Non-Album arguments fail the
        // cast with ClassCastException.
        return AlbumsFrg.Companion.getCompareByTrackCountAsc().compare((Album)p0, (Album)p1);
    }
}
