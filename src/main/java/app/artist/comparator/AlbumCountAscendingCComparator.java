/*
 * Supplies one shared Comparator for Artist objects whose ordering comes entirely from
 * ArtistFrg.compareAlbumCountAscendingC. The other methods build reversed and chained comparators
 * by handing this instance to the j$.util.Comparator$_CC helpers, so any composed comparator still
 * consults compare first.
 */
package app.artist.comparator;

import com.cyvero.gsplayer.model.Artist;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist.ArtistFrg;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class AlbumCountAscendingCComparator implements Comparator {
    /**
     * The constructor is private and the class has no fields, so this single instance is reused by
     * every caller and every sort.
     */
    public static final AlbumCountAscendingCComparator INSTANCE = new AlbumCountAscendingCComparator();

    private AlbumCountAscendingCComparator() {
    }

    @Override  // java.util.Comparator
    public final int compare(Object o, Object o2) {
        // The raw Comparator type gives no compile-time element check, so a collection holding
        // anything other than Artist fails here with ClassCastException.
        return ArtistFrg.compareAlbumCountAscendingC((Artist) o, (Artist) o2);
    }

    @Override  // java.util.Comparator
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    public Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }

    @Override  // java.util.Comparator
    public Comparator thenComparing(Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, comparator);
    }

    public Comparator thenComparingDouble(ToDoubleFunction toDoubleFunction) {
        return Comparator$_CC.$default$thenComparingDouble(this, toDoubleFunction);
    }

    public Comparator thenComparingInt(ToIntFunction toIntFunction) {
        return Comparator$_CC.$default$thenComparingInt(this, toIntFunction);
    }

    public Comparator thenComparingLong(ToLongFunction toLongFunction) {
        return Comparator$_CC.$default$thenComparingLong(this, toLongFunction);
    }
}
