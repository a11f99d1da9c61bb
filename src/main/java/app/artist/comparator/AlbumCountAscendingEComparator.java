/*
 * Wraps ArtistFrg.compareAlbumCountAscendingE as a reusable Comparator. Both arguments are cast to
 * Artist before delegating. Reversal and tie-break chaining are delegated to
 * j$.util.Comparator$_CC with this instance as the primary comparison.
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

public final class AlbumCountAscendingEComparator implements Comparator {
    /**
     * Shared singleton; the class keeps no state, so one instance can back any number of sorts at
     * once.
     */
    public static final AlbumCountAscendingEComparator INSTANCE = new AlbumCountAscendingEComparator();

    private AlbumCountAscendingEComparator() {
    }

    @Override
    public final int compare(Object o, Object o2) {
        // A non-Artist argument throws ClassCastException at this cast, because the raw Comparator
        // type lets any Object through at compile time.
        return ArtistFrg.compareAlbumCountAscendingE((Artist) o, (Artist) o2);
    }

    @Override
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    /**
     * This overload accepts the j$ Function type, so it sits beside the java.util.Comparator
     * default rather than replacing it.
     */
    public Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }

    @Override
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
