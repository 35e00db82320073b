/*
 * A singleton handler that throws on every call; loading the class builds a four-layer structure
 * and discards it.
 */
package app.common;

import app.handler.ThrowingHandler;
import app.runner.ReflectHelper;

public final class ThrowingAdapterTwo implements ThrowingHandler {
    public static final ThrowingAdapterTwo INSTANCE = new ThrowingAdapterTwo();

    public ThrowingAdapterTwo() {
    }

    static {
        // Built inside out: MarkerType wraps ScannerHolder(1), then tags 2, 3 and 4 each come with
        // a further MarkerType wrap, for four layers in all.
        ReflectHelper.build(
            ReflectHelper.annotate(
                MarkerType.class,
                ReflectHelper.withTag(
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
                    ),
                    4
                )
            )
        );
    }

    /**
     * Throws what L_2.h returns for obj; obj2 is never read, and no call returns normally.
     */
    @Override
    public final void handle(Object obj, Object obj2) {
        throw androidx.fragment.app.L_2.h(obj);
    }
}
