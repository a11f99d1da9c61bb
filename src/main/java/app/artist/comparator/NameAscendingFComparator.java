/*
 * Turns ArtistFrg.compareNameAscendingF into a reusable Comparator for Artist objects. Both
 * arguments are cast to Artist, then passed on. Reversing and chaining are delegated to the
 * j$.util.Comparator$_CC helpers with this instance as the first comparison, so composed
 * comparators still start from compare.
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

public final class NameAscendingFComparator implements Comparator {
    /**
     * One stateless instance shared by all callers; the constructor is private, so no other
     * instance can exist.
     */
    public static final NameAscendingFComparator INSTANCE = new NameAscendingFComparator();

    private NameAscendingFComparator() {
    }

    @Override  // java.util.Comparator
    public final int compare(Object o, Object o2) {
        // Because the Comparator is raw, nothing stops a non-Artist value reaching this cast,
        // where it throws ClassCastException.
        return ArtistFrg.compareNameAscendingF((Artist) o, (Artist) o2);
    }

    @Override  // java.util.Comparator
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    /**
     * The j$ Function parameter makes this an overload beside the interface default, not an
     * override.
     */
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
