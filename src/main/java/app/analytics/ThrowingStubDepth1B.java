/*
 * Singleton ThrowingHandler; loading the class registers one methodOf on ServiceMarker holding
 * IndexedAction(1), with no indexed wrapper.
 */
package app.analytics;

import app.runner.ReflectHelper;
import app.runtime.ThrowingHandler;

import androidx.fragment.app.L_2;

public final class ThrowingStubDepth1B implements ThrowingHandler {
    public static final ThrowingStubDepth1B INSTANCE = new ThrowingStubDepth1B();

    static {
        // Registered once, when the class is loaded.
        ReflectHelper.register(ReflectHelper.methodOf(ServiceMarker.class, new IndexedAction(1)));
    }

    /**
     * Never returns normally; it throws L_2.h's result for instance.
     */
    @Override
    public void handle(Object instance, Object arg) {
        throw L_2.h(instance);
    }
}
