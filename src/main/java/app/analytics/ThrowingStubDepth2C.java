/*
 * Singleton ThrowingHandler; loading registers a three-level methodOf chain on ServiceMarker, with
 * IndexedAction(1) at the core and indices 2 and 3 wrapped outward.
 */
package app.analytics;

import app.runner.ReflectHelper;
import app.runtime.ThrowingHandler;

import androidx.fragment.app.L_2;

public final class ThrowingStubDepth2C implements ThrowingHandler {
    public static final ThrowingStubDepth2C INSTANCE = new ThrowingStubDepth2C();

    static {
        // Registered once, when the class is loaded.
        ReflectHelper.register(ReflectHelper.methodOf(ServiceMarker.class,
                ReflectHelper.indexed(ReflectHelper.methodOf(ServiceMarker.class,
                ReflectHelper.indexed(ReflectHelper.methodOf(ServiceMarker.class, new IndexedAction(1)), 2)), 3)));
    }

    /**
     * Never returns normally: throws whatever L_2.h returns for instance.
     */
    @Override
    public void handle(Object instance, Object arg) {
        throw L_2.h(instance);
    }
}
