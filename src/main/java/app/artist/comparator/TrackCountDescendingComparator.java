/*
 * Exposes ArtistFrg.compareTrackCountDescending as one shared Comparator for Artist objects.
 * compare does only the casts and the call; composition methods pass this instance to the
 * j$.util.Comparator$_CC helpers so it stays the primary key.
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

public final class TrackCountDescendingComparator implements Comparator {
    /**
     * Private constructor and no fields make this stateless singleton the only instance, reused by
     * every caller.
     */
    public static final TrackCountDescendingComparator INSTANCE = new TrackCountDescendingComparator();

    private TrackCountDescendingComparator() {
    }

    @Override
    public final int compare(Object o, Object o2) {
        // Element types are checked only by these casts, so sorting a collection that holds a
        // non-Artist value throws ClassCastException.
        return ArtistFrg.compareTrackCountDescending((Artist) o, (Artist) o2);
    }

    @Override
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    /**
     * Overload for the j$ Function type; it does not override the java.util.Comparator default,
     * which takes java.util.function.Function.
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
