/*
 * Provides a shared Comparator whose result is exactly ArtistFrg.compareTrackCountDescendingE
 * applied to the two arguments cast to Artist. Derived comparators are built by passing this
 * instance to the j$.util.Comparator$_CC helpers.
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

public final class TrackCountDescendingEComparator implements Comparator {
    /**
     * Stateless singleton; the private constructor keeps this the only instance, so every sort
     * shares it.
     */
    public static final TrackCountDescendingEComparator INSTANCE = new TrackCountDescendingEComparator();

    private TrackCountDescendingEComparator() {
    }

    @Override
    public final int compare(Object o, Object o2) {
        // Casting before delegation means a non-Artist element in the sorted collection raises
        // ClassCastException at this point.
        return ArtistFrg.compareTrackCountDescendingE((Artist) o, (Artist) o2);
    }

    @Override
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    /**
     * The j$ Function parameter makes this an overload beside the java.util.Comparator default
     * rather than an override of it.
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
