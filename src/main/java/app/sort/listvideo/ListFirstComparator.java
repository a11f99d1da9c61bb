/*
 * Sorts VideoItem elements through AllVideoFragment.compareByDateAdded, casting each pair first,
 * so the ordering rule lives in that fragment. The class is stateless, and its reversed and
 * thenComparing methods wrap this instance via Comparator$_CC helpers to give derived orderings.
 */
package app.sort.listvideo;

import com.cyvero.gsplayer.model.VideoItem;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_video.list_video.AllVideoFragment;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class ListFirstComparator implements Comparator {
    /**
     * This is one shared instance; the private constructor prevents others.
     */
    public static final ListFirstComparator INSTANCE = new ListFirstComparator();

    private ListFirstComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // An element that is not a VideoItem makes the cast throw ClassCastException mid-sort.
        return AllVideoFragment.compareByDateAdded((VideoItem) obj, (VideoItem) obj2);
    }

    @Override // java.util.Comparator
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    /**
     * This method uses j$ function types, so it overloads rather than overrides the interface
     * method of that name.
     */
    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }

    public Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    @Override // java.util.Comparator
    public Comparator thenComparing(Comparator comparator) {
        // The given comparator only decides pairs that this one reports as equal.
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
