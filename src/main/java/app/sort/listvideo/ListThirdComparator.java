/*
 * Turns AllVideoFragment.compareListThird into a Comparator object. It is stateless: compare sends
 * each pair straight to that static method, and the chaining methods pass this instance to
 * Comparator$_CC helpers that return new comparators built on it.
 */
package app.sort.listvideo;

import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.list_video.AllVideoFragment;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class ListThirdComparator implements Comparator {
    /**
     * The private constructor makes this the single shared instance.
     */
    public static final ListThirdComparator INSTANCE = new ListThirdComparator();

    private ListThirdComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // The Object arguments of the raw interface reach compareListThird without a cast.
        return AllVideoFragment.compareListThird(obj, obj2);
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
        // This comparator sets the order; the argument breaks only the ties where it returns 0.
        return Comparator$_CC.$default$thenComparing(this, comparator);
    }

    public Comparator thenComparingDouble(ToDoubleFunction toDoubleFunction) {
        return Comparator$_CC.$default$thenComparingDouble(this, toDoubleFunction);
    }

    /**
     * Ties are broken by the int key that the function extracts.
     */
    public Comparator thenComparingInt(ToIntFunction toIntFunction) {
        return Comparator$_CC.$default$thenComparingInt(this, toIntFunction);
    }

    public Comparator thenComparingLong(ToLongFunction toLongFunction) {
        return Comparator$_CC.$default$thenComparingLong(this, toLongFunction);
    }
}
