// Stand-in for j$.util.function.ToLongFunction of the desugar runtime (desugar_jdk_libs as rewritten by D8/L8; the
// j$ classes exist only after dexing). The same functional interface as java.util.function.ToLongFunction.
package j$.util.function;

public interface ToLongFunction<T> extends java.util.function.ToLongFunction<T> {
}
