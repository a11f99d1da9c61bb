/*
 * Exposes ArtistFrg.compareNameAscendingE as a shared Comparator over Artist objects. compare
 * casts and delegates. The remaining methods build derived comparators through
 * j$.util.Comparator$_CC, each wrapping this instance so its ordering is applied before any added
 * key.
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

public final class NameAscendingEComparator implements Comparator {
    /**
     * The private constructor makes this the sole instance; with no fields it can serve several
     * sorts concurrently.
     */
    public static final NameAscendingEComparator INSTANCE = new NameAscendingEComparator();

    private NameAscendingEComparator() {
    }

    @Override
    public final int compare(Object o, Object o2) {
        // The raw interface means the element type is checked only by this cast, so a non-Artist
        // element causes ClassCastException.
        return ArtistFrg.compareNameAscendingE((Artist) o, (Artist) o2);
    }

    @Override
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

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
