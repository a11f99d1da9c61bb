/*
 * Supplies a raw Comparator over Song objects that orders them purely by the static
 * SongFrg.compareTitleDescB. No fields are kept, so the shared INSTANCE serves every sort and the
 * private constructor prevents further instances. The reversed and thenComparing overloads pass
 * this to the j$.util.Comparator$_CC helpers, whose composed comparators fall back on this compare
 * first.
 */
package app.music.sort;

import com.cyvero.gsplayer.model.Song;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song.SongFrg;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class SongOrderFive implements Comparator {
    public static final SongOrderFive INSTANCE = new SongOrderFive();

    private SongOrderFive() {
    }

    /**
     * Casting both arguments to Song means a non-Song element throws ClassCastException during the
     * sort rather than being ordered.
     */
    @Override
    public final int compare(Object obj, Object obj2) {
        return SongFrg.compareTitleDescB((Song) obj, (Song) obj2);
    }

    /**
     * Wraps this comparator, so compareTitleDescB remains the only source of order, with its
     * result inverted.
     */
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
