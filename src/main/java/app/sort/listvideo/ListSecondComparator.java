/*
 * Exposes AllVideoFragment.compareListSecond as a Comparator for sorting code. It keeps no fields;
 * compare forwards each pair as it is, and the other methods hand this instance to Comparator$_CC
 * helpers to build reversed or chained comparators.
 */
package app.sort.listvideo;

import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.list_video.AllVideoFragment;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class ListSecondComparator implements Comparator {
    /**
     * This is the only instance, as the constructor is private.
     */
    public static final ListSecondComparator INSTANCE = new ListSecondComparator();

    private ListSecondComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // No cast happens here, so element types are left to compareListSecond.
        return AllVideoFragment.compareListSecond(obj, obj2);
    }

    @Override // java.util.Comparator
    public Comparator reversed() {
        // The returned comparator inverts the sign of this one's result.
        return Comparator$_CC.$default$reversed(this);
    }

    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }

    /**
     * A j$ Function parameter makes this an overload of the interface method, not an override of
     * it.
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
