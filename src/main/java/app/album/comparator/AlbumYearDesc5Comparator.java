/*
 * Wraps AlbumsFrg.Companion.getCompareByYearDesc as a raw Comparator. The private constructor
 * means only INSTANCE ever exists.
 */
package app.album.comparator;

import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.AlbumsFrg;

import java.util.Comparator;

public final class AlbumYearDesc5Comparator implements Comparator {
    public static final AlbumYearDesc5Comparator INSTANCE = new AlbumYearDesc5Comparator();
    private AlbumYearDesc5Comparator() {}
    @Override
    public final int compare(Object first, Object second) {
        // The result is returned unchanged from the fetched comparator. Elements that are not
        // Album fail the cast with ClassCastException.
        return AlbumsFrg.Companion.getCompareByYearDesc().compare((Album) first, (Album) second);
    }
}
