package common.ui.dialog.helper

/**
 * Null-safe compare functions used by the comparator objects. A missing (null) value sorts before
 * any present one, as in kotlin.comparisons.compareValues.
 */
object DialogHelper {

    /** Compares a nullable Int with a present one. */
    @JvmStatic
    fun compareInts(first: Int?, second: Int): Int = compareValues(first, second)

    /**
     * Compares a nullable String with a present one. Callers pass the first value again as
     * [sameAsFirst]; it is only read when [first] is null.
     */
    @JvmStatic
    fun compareStrings(first: String?, second: String, sameAsFirst: String?): Int =
        compareValues(first ?: sameAsFirst, second)
}
