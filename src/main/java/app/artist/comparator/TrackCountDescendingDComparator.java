/*
 * Wraps ArtistFrg.compareTrackCountDescendingD so Artist lists can be sorted with it as a
 * Comparator. Reversal and chaining are delegated to j$.util.Comparator$_CC, which receives this
 * instance as the comparison consulted first.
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

public final class TrackCountDescendingDComparator implements Comparator {
    /**
     * The single shared instance; with no state and a private constructor, there is never a reason
     * to create another.
     */
    public static final TrackCountDescendingDComparator INSTANCE = new TrackCountDescendingDComparator();

    private TrackCountDescendingDComparator() {
    }

    @Override
    public final int compare(Object o, Object o2) {
        // The raw Comparator lets any Object in, so a non-Artist element fails at this cast with
        // ClassCastException.
        return ArtistFrg.compareTrackCountDescendingD((Artist) o, (Artist) o2);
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
