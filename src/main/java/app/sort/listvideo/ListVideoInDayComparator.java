/*
 * Orders VideoInDay elements by casting each pair and passing it to AllVideoFragment.compareByDay,
 * where the ordering rule is kept. The class has no state, and reversed and the thenComparing
 * methods give this instance to Comparator$_CC helpers that build derived comparators.
 */
package app.sort.listvideo;

import com.cyvero.gsplayer.model.VideoInDay;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.list_video.AllVideoFragment;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class ListVideoInDayComparator implements Comparator {
    /**
     * The private constructor keeps this as the single instance.
     */
    public static final ListVideoInDayComparator INSTANCE = new ListVideoInDayComparator();

    private ListVideoInDayComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // The casts throw ClassCastException if an element being compared is anything but a
        // VideoInDay.
        return AllVideoFragment.compareByDay((VideoInDay) obj, (VideoInDay) obj2);
    }

    @Override // java.util.Comparator
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    /**
     * This overload takes j$ function types, so calls with java.util.function arguments reach the
     * interface default instead.
     */
    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }

    public Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    @Override // java.util.Comparator
    public Comparator thenComparing(Comparator comparator) {
        // The argument is consulted only when compareByDay returns 0.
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
