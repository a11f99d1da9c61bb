/*
 * Wraps the album comparator from AlbumsFrg.Companion.getCompareByArtistAsc in a raw,
 * single-instance Comparator, for places that take an untyped Comparator.
 */
package app.album.comparator;

import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.AlbumsFrg;

import java.util.Comparator;

public final class AlbumArtistAsc2Comparator implements Comparator {
    public static final AlbumArtistAsc2Comparator INSTANCE = new AlbumArtistAsc2Comparator();
    private AlbumArtistAsc2Comparator() {}
    @Override
    public final int compare(Object first, Object second) {
        // The getter runs on every comparison. Any argument that is not an Album fails the cast
        // with ClassCastException.
        return AlbumsFrg.Companion.getCompareByArtistAsc().compare((Album)first, (Album)second);
    }
}
