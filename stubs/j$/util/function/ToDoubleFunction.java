// Stand-in for j$.util.function.ToDoubleFunction of the desugar runtime (desugar_jdk_libs as rewritten by D8/L8; the
// j$ classes exist only after dexing). The same functional interface as java.util.function.ToDoubleFunction.
package j$.util.function;

public interface ToDoubleFunction<T> extends java.util.function.ToDoubleFunction<T> {
}
