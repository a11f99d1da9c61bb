/*
 * Wraps the static FragmentFavoriteVideo.compareFavoriteSecond as a Comparator object that sorting
 * code can take. No fields are kept, and every other public method forwards this instance to a
 * Comparator$_CC helper, which returns the reversed or chained comparator.
 */
package app.sort.favorite;

import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.favorite_video.FragmentFavoriteVideo;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class FavoriteSecondComparator implements Comparator {
    /**
     * This is the sole instance, because the constructor is private; callers share it instead of
     * creating their own.
     */
    public static final FavoriteSecondComparator INSTANCE = new FavoriteSecondComparator();

    private FavoriteSecondComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // The elements stay as the raw Object values the interface supplies and go on unchanged.
        return FragmentFavoriteVideo.compareFavoriteSecond(obj, obj2);
    }

    @Override // java.util.Comparator
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    /**
     * Its j$ Function parameter makes this an overload, not an override, of the interface method.
     */
    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }

    public Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    @Override // java.util.Comparator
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
