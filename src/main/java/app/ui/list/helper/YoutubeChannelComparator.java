/*
 * Sorts YoutubeItem objects by handing each pair to ListSongAct.Companion.compareYoutubeChannel
 * and returning its result unchanged. The chaining methods such as reversed and thenComparing
 * forward to Comparator$_CC with this instance, so any composed comparator still starts from that
 * same comparison. Callers share one INSTANCE, and since the class has no fields, one sort cannot
 * affect another through it.
 */
package app.ui.list.helper;

import com.cyvero.gsplayer.model.YoutubeItem;
import com.cyvero.gsplayer.ui.activity.list.ListSongAct;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class YoutubeChannelComparator implements Comparator {
    /**
     * The constructor below is private, so this is the only instance; pass it wherever a
     * Comparator of YoutubeItem is expected.
     */
    public static final YoutubeChannelComparator INSTANCE = new YoutubeChannelComparator();

    private YoutubeChannelComparator() {
    }

    @Override
    public Comparator reversed() {
        // Like the other chaining methods, this only forwards to Comparator$_CC with this
        // comparator; the ordering itself lives only in compare.
        return Comparator$_CC.$default$reversed(this);
    }

    public Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }

    @Override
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

    @Override
    public final int compare(Object obj, Object obj2) {
        // Both arguments are cast to YoutubeItem first, so a list holding VideoItem or any other
        // type throws ClassCastException here; a negative, zero or positive result places obj
        // before, level with, or after obj2.
        return ListSongAct.Companion.compareYoutubeChannel((YoutubeItem) obj, (YoutubeItem) obj2);
    }
}
