/*
 * Supplies FragmentFavoriteVideo.compareFavoriteThird to sorting code in the form of a Comparator.
 * It is stateless: compare forwards each pair to that static method, and the remaining methods
 * pass this instance to Comparator$_CC helpers that build reversed or chained orderings from it.
 */
package app.sort.favorite;

import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.favorite_video.FragmentFavoriteVideo;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class FavoriteThirdComparator implements Comparator {
    /**
     * This field is the only way to reach an instance, since the constructor is private.
     */
    public static final FavoriteThirdComparator INSTANCE = new FavoriteThirdComparator();

    private FavoriteThirdComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Whatever sign compareFavoriteThird returns is the result here, so changing that method
        // changes every sort using this instance.
        return FragmentFavoriteVideo.compareFavoriteThird(obj, obj2);
    }

    @Override // java.util.Comparator
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }

    public Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    @Override // java.util.Comparator
    public Comparator thenComparing(Comparator comparator) {
        // Ties, where this comparator returns 0, are settled by the comparator passed in.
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
