/*
 * A singleton handler that throws on every call; loading the class builds a two-layer structure
 * and discards it.
 */
package app.common;

import app.handler.ThrowingHandler;
import app.runner.ReflectHelper;

public final class ThrowingAdapterFive implements ThrowingHandler {
    public static final ThrowingAdapterFive INSTANCE = new ThrowingAdapterFive();

    public ThrowingAdapterFive() {
    }

    static {
        // MarkerType wraps ScannerHolder(1), is tagged 2 and wrapped once more.
        ReflectHelper.build(
            ReflectHelper.annotate(
                MarkerType.class,
                ReflectHelper.withTag(
                    ReflectHelper.annotate(MarkerType.class, new ScannerHolder(1)),
                    2
                )
            )
        );
    }

    /**
     * obj2 is never read.
     */
    @Override
    public final void handle(Object obj, Object obj2) {
        throw androidx.fragment.app.L_2.h(obj);
    }
}
