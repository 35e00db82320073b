/*
 * Singleton handler whose handle always throws the value L_2.h returns for the payload, ignoring
 * the context. A four-level binding chain is registered once at class initialization.
 */
package app.common;

import app.handler.ThrowingHandler;
import app.runner.ReflectHelper;

public final class ChainHandler4 implements ThrowingHandler {
    public static final ChainHandler4 INSTANCE = new ChainHandler4();

    static {
        // The innermost binding wraps FieldTag(1), and each outer PayloadTypeHolder binding adds a
        // chainStep with the next index, 2 to 4, before the whole chain is registered.
        ReflectHelper.register(
                ReflectHelper.bindHandler(PayloadTypeHolder.class,
                        ReflectHelper.chainStep(
                                ReflectHelper.bindHandler(PayloadTypeHolder.class,
                                        ReflectHelper.chainStep(
                                                ReflectHelper.bindHandler(PayloadTypeHolder.class,
                                                        ReflectHelper.chainStep(
                                                                ReflectHelper.bindHandler(PayloadTypeHolder.class,
                                                                        new FieldTag(1)), 2)), 3)), 4)));
    }

    @Override
    public final void handle(Object payload, Object context) {
        throw androidx.fragment.app.L_2.h(payload);
    }
}
