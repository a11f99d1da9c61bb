// Stand-in for j$.util.Comparator$-CC of the desugar runtime (desugar_jdk_libs as rewritten by D8/L8; the
// j$ classes exist only after dexing). The default methods of java.util.Comparator as static helpers,
// built on java.util.Comparator's static factories. They never call back into the given comparator's own
// reversed()/thenComparing*() methods, which the app's comparators implement by calling these helpers.
package j$.util;

import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Collections;
import java.util.Comparator;

public final class Comparator$_CC {
    private Comparator$_CC() {
    }

    public static <T> Comparator<T> $default$reversed(Comparator<T> comparator) {
        return Collections.reverseOrder(comparator);
    }

    public static <T> Comparator<T> $default$thenComparing(final Comparator<T> comparator,
                                                           final Comparator<? super T> other) {
        if (other == null) {
            throw new NullPointerException("other");
        }
        return (a, b) -> {
            int result = comparator.compare(a, b);
            return result != 0 ? result : other.compare(a, b);
        };
    }

    public static <T, U extends Comparable<? super U>> Comparator<T> $default$thenComparing(
            Comparator<T> comparator, Function<? super T, ? extends U> keyExtractor) {
        return $default$thenComparing(comparator, Comparator.comparing(keyExtractor));
    }

    public static <T, U> Comparator<T> $default$thenComparing(Comparator<T> comparator,
                                                              Function<? super T, ? extends U> keyExtractor,
                                                              Comparator<? super U> keyComparator) {
        return $default$thenComparing(comparator, Comparator.comparing(keyExtractor, keyComparator));
    }

    public static <T> Comparator<T> $default$thenComparingInt(Comparator<T> comparator,
                                                              ToIntFunction<? super T> keyExtractor) {
        return $default$thenComparing(comparator, Comparator.comparingInt(keyExtractor));
    }

    public static <T> Comparator<T> $default$thenComparingLong(Comparator<T> comparator,
                                                               ToLongFunction<? super T> keyExtractor) {
        return $default$thenComparing(comparator, Comparator.comparingLong(keyExtractor));
    }

    public static <T> Comparator<T> $default$thenComparingDouble(Comparator<T> comparator,
                                                                 ToDoubleFunction<? super T> keyExtractor) {
        return $default$thenComparing(comparator, Comparator.comparingDouble(keyExtractor));
    }
}
