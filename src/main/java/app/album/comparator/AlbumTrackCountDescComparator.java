/*
 * Wraps the comparator returned by AlbumsFrg.Companion.getCompareByTrackCountDesc in a raw,
 * single-instance Comparator for untyped callers.
 */
package app.album.comparator;

import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.AlbumsFrg;

import java.util.Comparator;

public final class AlbumTrackCountDescComparator implements Comparator {
    public static final AlbumTrackCountDescComparator INSTANCE = new AlbumTrackCountDescComparator();
    private AlbumTrackCountDescComparator() {}
    @Override
    public final int compare(Object first, Object second) {
        // The comparator is fetched anew on each call. Passing anything other than Album throws
        // ClassCastException at the cast.
        return AlbumsFrg.Companion.getCompareByTrackCountDesc().compare((Album)first, (Album)second);
    }
}
