/*
 * Adapts AllVideoFragment.compareListVideoItem to the Comparator interface for sorting code.
 * Nothing is stored; compare passes each pair through uncast, and reversed and the thenComparing
 * variants forward this instance to Comparator$_CC helpers that return new comparators.
 */
package app.sort.listvideo;

import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.list_video.AllVideoFragment;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class ListVideoItemComparator implements Comparator {
    /**
     * This is the only instance, since the constructor is private.
     */
    public static final ListVideoItemComparator INSTANCE = new ListVideoItemComparator();

    private ListVideoItemComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Elements stay as Object here, so compareListVideoItem receives them exactly as the sort
        // supplies them.
        return AllVideoFragment.compareListVideoItem(obj, obj2);
    }

    @Override // java.util.Comparator
    public Comparator reversed() {
        // Gives a comparator whose order is the reverse of this one.
        return Comparator$_CC.$default$reversed(this);
    }

    /**
     * This method overloads, rather than overrides, the interface method, because its parameters
     * are j$ types.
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
