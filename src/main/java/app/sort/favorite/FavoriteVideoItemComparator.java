/*
 * Orders VideoItem elements by casting each pair and handing it to
 * FragmentFavoriteVideo.compareByDate, so the date rule itself sits in that fragment. No state is
 * kept; the reversed and thenComparing methods give this instance to Comparator$_CC helpers that
 * return derived comparators.
 */
package app.sort.favorite;

import com.cyvero.gsplayer.model.VideoItem;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.favorite_video.FragmentFavoriteVideo;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class FavoriteVideoItemComparator implements Comparator {
    /**
     * The private constructor makes this field the single, reusable instance.
     */
    public static final FavoriteVideoItemComparator INSTANCE = new FavoriteVideoItemComparator();

    private FavoriteVideoItemComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // An element that is not a VideoItem makes these casts throw ClassCastException when it is
        // compared.
        return FragmentFavoriteVideo.compareByDate((VideoItem) obj, (VideoItem) obj2);
    }

    @Override // java.util.Comparator
    public Comparator reversed() {
        // Returns a comparator with the opposite order, so pairs that compareByDate ranks first
        // come last.
        return Comparator$_CC.$default$reversed(this);
    }

    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }

    /**
     * Because it takes a j$ Function, this method overloads the interface method instead of
     * overriding it.
     */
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
