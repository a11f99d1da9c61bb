/*
 * Orders VideoInDay elements by passing each pair, cast to VideoInDay, to
 * FragmentFavoriteVideo.compareByDay, which holds the actual ordering rule. The class keeps no
 * state; reversed and the thenComparing variants give this instance to Comparator$_CC helpers to
 * build derived comparators.
 */
package app.sort.favorite;

import com.cyvero.gsplayer.model.VideoInDay;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.favorite_video.FragmentFavoriteVideo;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class FavoriteVideoInDayComparator implements Comparator {
    /**
     * This is the only instance, since the constructor is private; being stateless, it can be
     * reused across sorts.
     */
    public static final FavoriteVideoInDayComparator INSTANCE = new FavoriteVideoInDayComparator();

    private FavoriteVideoInDayComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // An element that is not a VideoInDay makes these casts throw ClassCastException when it
        // is compared, before the static method is reached.
        return FragmentFavoriteVideo.compareByDay((VideoInDay) obj, (VideoInDay) obj2);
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

    /**
     * Orders by compareByDay first and asks the given comparator only on a 0 result.
     */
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
