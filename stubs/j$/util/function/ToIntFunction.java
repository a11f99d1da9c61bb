// Stand-in for j$.util.function.ToIntFunction of the desugar runtime (desugar_jdk_libs as rewritten by D8/L8; the
// j$ classes exist only after dexing). The same functional interface as java.util.function.ToIntFunction.
package j$.util.function;

public interface ToIntFunction<T> extends java.util.function.ToIntFunction<T> {
}
