/*
 * Provides a shared Comparator that orders Artist objects by whatever
 * ArtistFrg.compareNameDescendingE returns. Chaining and reversal come from
 * j$.util.Comparator$_CC, each helper receiving this instance as the comparison applied first.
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

public final class NameDescendingEComparator implements Comparator {
    /**
     * The only instance; no fields, so reusing it across sorts shares no state.
     */
    public static final NameDescendingEComparator INSTANCE = new NameDescendingEComparator();

    private NameDescendingEComparator() {
    }

    @Override
    public final int compare(Object o, Object o2) {
        // Casting happens before delegation, so a collection containing a non-Artist element fails
        // with ClassCastException here.
        return ArtistFrg.compareNameDescendingE((Artist) o, (Artist) o2);
    }

    @Override
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    /**
     * Overloads thenComparing with the j$ Function type; the java.util.Comparator default taking
     * java.util.function.Function stays separate.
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
