/*
 * Adapts ArtistFrg.compareTrackCountAscendingE to a Comparator over Artist objects, so the result
 * of compare is exactly that method's result. Derived comparators from reversed and the
 * thenComparing family are built by j$.util.Comparator$_CC around this instance.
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

public final class TrackCountAscendingEComparator implements Comparator {
    /**
     * The sole instance, as the constructor is private; it has no fields, so concurrent sorts can
     * share it.
     */
    public static final TrackCountAscendingEComparator INSTANCE = new TrackCountAscendingEComparator();

    private TrackCountAscendingEComparator() {
    }

    @Override
    public final int compare(Object o, Object o2) {
        // A non-Artist argument throws ClassCastException here, because the raw Comparator allows
        // any Object at compile time.
        return ArtistFrg.compareTrackCountAscendingE((Artist) o, (Artist) o2);
    }

    @Override
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    /**
     * Accepts the j$ Function type, so this is an added overload and the java.util.Comparator
     * default remains alongside it.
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
