/*
 * Wraps AlbumsFrg.Companion.getCompareByTrackCountAsc in a raw Comparator so it can go where an
 * untyped Comparator is expected.
 */
package app.album.comparator;

import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.AlbumsFrg;

import java.util.Comparator;

public final class AlbumTrackCountAsc2Comparator implements Comparator {
    public static final AlbumTrackCountAsc2Comparator INSTANCE = new AlbumTrackCountAsc2Comparator();
    private AlbumTrackCountAsc2Comparator() {}
    @Override
    public final int compare(Object first, Object second) {
        // Casting both sides to Album means a list holding any other type fails with
        // ClassCastException during sorting.
        return AlbumsFrg.Companion.getCompareByTrackCountAsc().compare((Album)first, (Album)second);
    }
}
