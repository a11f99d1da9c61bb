// Stand-in for j$.util.function.Function of the desugar runtime (desugar_jdk_libs as rewritten by D8/L8; the
// j$ classes exist only after dexing). The same functional interface as java.util.function.Function.
package j$.util.function;

public interface Function<T, R> extends java.util.function.Function<T, R> {
}
