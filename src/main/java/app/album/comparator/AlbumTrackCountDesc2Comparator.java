/*
 * Wraps AlbumsFrg.Companion.getCompareByTrackCountDesc in a raw Comparator. The private
 * constructor keeps INSTANCE as the only object.
 */
package app.album.comparator;

import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.AlbumsFrg;

import java.util.Comparator;

public final class AlbumTrackCountDesc2Comparator implements Comparator {
    public static final AlbumTrackCountDesc2Comparator INSTANCE = new AlbumTrackCountDesc2Comparator();
    private AlbumTrackCountDesc2Comparator() {}
    @Override
    public final int compare(Object p0, Object p1) {
        // The getter is called on every comparison. Both arguments are cast to Album, and other
        // types throw ClassCastException.
        return AlbumsFrg.Companion.getCompareByTrackCountDesc().compare((Album)p0, (Album)p1);
    }
}
