/*
 * Wraps the album comparator from AlbumsFrg.Companion.getCompareByTitleDesc in a raw Comparator
 * shared through the single INSTANCE field.
 */
package app.album.comparator;

import com.cyvero.gsplayer.model.Album;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.AlbumsFrg;

import java.util.Comparator;

public final class AlbumTitleDesc3Comparator implements Comparator {
    public static final AlbumTitleDesc3Comparator INSTANCE = new AlbumTitleDesc3Comparator();
    private AlbumTitleDesc3Comparator() {}
    @Override
    public final int compare(Object p0, Object p1) {
        // The getter is re-read on each comparison. Non-Album elements make the cast throw
        // ClassCastException.
        return AlbumsFrg.Companion.getCompareByTitleDesc().compare((Album)p0, (Album)p1);
    }
}
