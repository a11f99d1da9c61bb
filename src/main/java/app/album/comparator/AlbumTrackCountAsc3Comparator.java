/*
 * Wraps AlbumsFrg.Companion.getCompareByTrackCountAsc in a raw Comparator. Its private constructor
 * limits it to the shared INSTANCE.
 */
package app.album.comparator;

import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.AlbumsFrg;

import java.util.Comparator;

public final class AlbumTrackCountAsc3Comparator implements Comparator {
    public static final AlbumTrackCountAsc3Comparator INSTANCE = new AlbumTrackCountAsc3Comparator();
    private AlbumTrackCountAsc3Comparator() {}
    @Override
    public final int compare(Object first, Object second) {
        // The comparator is fetched on every call. Each argument must be an Album, or
        // ClassCastException is thrown.
        return AlbumsFrg.Companion.getCompareByTrackCountAsc().compare((Album) first, (Album) second);
    }
}
