/*
 * Singleton ThrowingHandler whose class loading registers five nested methodOf calls on
 * ServiceMarker around IndexedAction(1), indexed 2, 3, 4 and 5 going outward.
 */
package app.analytics;

import app.runner.ReflectHelper;
import app.runtime.ThrowingHandler;

import androidx.fragment.app.L_2;

public final class ThrowingStubDepth4B implements ThrowingHandler {
    /**
     * Constructed before the registration below, since static initializers run in textual order.
     */
    public static final ThrowingStubDepth4B INSTANCE = new ThrowingStubDepth4B();

    static {
        // Registered once, when the class is loaded.
        ReflectHelper.register(ReflectHelper.methodOf(ServiceMarker.class,
                ReflectHelper.indexed(ReflectHelper.methodOf(ServiceMarker.class,
                ReflectHelper.indexed(ReflectHelper.methodOf(ServiceMarker.class,
                ReflectHelper.indexed(ReflectHelper.methodOf(ServiceMarker.class,
                ReflectHelper.indexed(ReflectHelper.methodOf(ServiceMarker.class, new IndexedAction(1)), 2)), 3)), 4)), 5)));
    }

    /**
     * Never returns normally; it throws L_2.h's result for instance.
     */
    @Override
    public void handle(Object instance, Object arg) {
        throw L_2.h(instance);
    }
}
