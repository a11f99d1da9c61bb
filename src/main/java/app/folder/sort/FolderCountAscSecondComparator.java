/*
 * Adapts FolderSelectedFrg.Companion.getCompareByCountAscSecond into an untyped
 * java.util.Comparator that keeps no state. Each compare call casts its two arguments to Folder
 * and returns that companion comparator's verdict unchanged. Reversal and tie-break chaining are
 * built on top of this class through the Comparator$_CC helper.
 */
package app.folder.sort;

import com.cyvero.gsplayer.model.Folder;
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.folder.FolderSelectedFrg;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class FolderCountAscSecondComparator implements Comparator {
    /**
     * The class keeps no fields, so this one shared object serves every sort that needs this
     * ordering.
     */
    public static final FolderCountAscSecondComparator INSTANCE = new FolderCountAscSecondComparator();

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private FolderCountAscSecondComparator() {
    }

    /**
     * A non-Folder argument fails the cast with ClassCastException. The sign of the result, and
     * any null handling, come entirely from the comparator the companion returns at call time.
     */
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return FolderSelectedFrg.Companion.getCompareByCountAscSecond().compare((Folder) obj, (Folder) obj2);
    }

    /**
     * The result orders the other way round: where compare(a, b) is negative, the reversed
     * comparator returns a positive value for the same pair.
     */
    @Override // java.util.Comparator
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    public Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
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
