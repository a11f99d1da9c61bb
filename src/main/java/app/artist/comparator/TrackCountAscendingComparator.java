/*
 * Makes ArtistFrg.compareTrackCountAscending usable wherever a Comparator is expected, such as
 * when sorting a list of Artist. The rest of the methods compose new comparators by passing this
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

public final class TrackCountAscendingComparator implements Comparator {
    /**
     * Shared singleton behind a private constructor; it keeps no state, so one instance suffices
     * for every sort.
     */
    public static final TrackCountAscendingComparator INSTANCE = new TrackCountAscendingComparator();

    private TrackCountAscendingComparator() {
    }

    @Override
    public final int compare(Object o, Object o2) {
        // The raw type defers type checking to this cast; a non-Artist element makes it throw
        // ClassCastException.
        return ArtistFrg.compareTrackCountAscending((Artist) o, (Artist) o2);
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
