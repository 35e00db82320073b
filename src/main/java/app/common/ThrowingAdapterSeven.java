/*
 * A singleton handler whose handle throws on every call; loading the class also builds a
 * seven-layer nested structure through ReflectHelper and discards the result.
 */
package app.common;

import app.handler.ThrowingHandler;
import app.runner.ReflectHelper;

public final class ThrowingAdapterSeven implements ThrowingHandler {
    /**
     * Created before the static block runs, since static initializers run in source order.
     */
    public static final ThrowingAdapterSeven INSTANCE = new ThrowingAdapterSeven();

    public ThrowingAdapterSeven() {
    }

    static {
        // Built inside out: MarkerType first wraps ScannerHolder(1), then each layer is tagged
        // with the next number from 2 to 7 and wrapped in MarkerType again, for seven MarkerType
        // layers in all. The value from build is not kept. An exception from any of these calls
        // would fail class initialization and leave INSTANCE unreachable.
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
                                    ),
                                    5
                                )
                            ),
                            6
                        )
                    ),
                    7
                )
            )
        );
    }

    /**
     * Throws whatever L_2.h returns for obj; obj2 is never read, and the method never returns
     * normally.
     */
    @Override
    public final void handle(Object obj, Object obj2) {
        throw androidx.fragment.app.L_2.h(obj);
    }
}
