/*
 * Singleton handler that registers a single PayloadTypeHolder binding around FieldTag(1) at class
 * initialization. Its handle always throws whatever L_2.h returns for the payload.
 */
package app.common;

import app.handler.ThrowingHandler;
import app.runner.ReflectHelper;

public final class ChainHandler7 implements ThrowingHandler {
    public static final ChainHandler7 INSTANCE = new ChainHandler7();

    static {
        ReflectHelper.register(
                ReflectHelper.bindHandler(PayloadTypeHolder.class,
                        new FieldTag(1)));
    }

    @Override
    public final void handle(Object payload, Object context) {
        throw androidx.fragment.app.L_2.h(payload);
    }
}
