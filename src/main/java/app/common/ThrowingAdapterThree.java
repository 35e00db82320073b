/*
 * A singleton handler that throws on every call; loading the class builds a three-layer structure
 * and discards it.
 */
package app.common;

import app.handler.ThrowingHandler;
import app.runner.ReflectHelper;

public final class ThrowingAdapterThree implements ThrowingHandler {
    public static final ThrowingAdapterThree INSTANCE = new ThrowingAdapterThree();

    public ThrowingAdapterThree() {
    }

    static {
        // Built inside out: MarkerType wraps ScannerHolder(1), is tagged 2, wrapped again, tagged
        // 3 and wrapped a third time.
        ReflectHelper.build(
            ReflectHelper.annotate(
                MarkerType.class,
                ReflectHelper.withTag(
                    ReflectHelper.annotate(
                        MarkerType.class,
                        ReflectHelper.withTag(
                            ReflectHelper.annotate(MarkerType.class, new ScannerHolder(1)),
                            2
                        )
                    ),
                    3
                )
            )
        );
    }

    /**
     * Throws what L_2.h returns for obj; obj2 is never read.
     */
    @Override
    public final void handle(Object obj, Object obj2) {
        throw androidx.fragment.app.L_2.h(obj);
    }
}
