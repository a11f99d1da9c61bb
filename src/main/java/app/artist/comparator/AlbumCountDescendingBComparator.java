/*
 * Adapts ArtistFrg.compareAlbumCountDescendingB to the Comparator interface so Artist lists can be
 * sorted with it. Composition methods such as reversed and thenComparing pass this instance to the
 * j$.util.Comparator$_CC helpers, so the resulting comparator starts from compare.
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

public final class AlbumCountDescendingBComparator implements Comparator {
    /**
     * Only instance, since the constructor is private; it holds no fields, so sharing it carries
     * no per-sort state.
     */
    public static final AlbumCountDescendingBComparator INSTANCE = new AlbumCountDescendingBComparator();

    private AlbumCountDescendingBComparator() {
    }

    @Override
    public final int compare(Object o, Object o2) {
        // Each argument is cast to Artist; anything else in the sorted collection raises
        // ClassCastException during the sort.
        return ArtistFrg.compareAlbumCountDescendingB((Artist) o, (Artist) o2);
    }

    @Override
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    /**
     * Overloads rather than overrides thenComparing, because the parameter is the j$ Function type
     * and not java.util.function.Function.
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
