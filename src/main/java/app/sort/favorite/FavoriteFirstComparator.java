/*
 * Adapts FragmentFavoriteVideo.compareFavoriteFirst to the Comparator interface, so sorting code
 * can use that static rule as a comparator object. The class holds no state, and its chaining
 * methods hand this instance to the Comparator$_CC helpers to build composite orderings.
 */
package app.sort.favorite;

import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.favorite_video.FragmentFavoriteVideo;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class FavoriteFirstComparator implements Comparator {
    /**
     * The private constructor leaves this as the only instance, which every caller shares.
     */
    public static final FavoriteFirstComparator INSTANCE = new FavoriteFirstComparator();

    private FavoriteFirstComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Under the raw Comparator type, both elements arrive as Object and are passed on uncast.
        return FragmentFavoriteVideo.compareFavoriteFirst(obj, obj2);
    }

    @Override // java.util.Comparator
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    /**
     * This method and the other j$-typed methods overload, rather than override, the interface
     * methods that take java.util.function types.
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
