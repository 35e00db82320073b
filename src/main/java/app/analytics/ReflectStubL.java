/*
 * Holds one shared handler. The class initializer installs the longest chain here, six
 * ServiceMarker registrations, with IndexedAction 1 innermost and wraps numbered 2 through 6
 * outward. handle never returns normally.
 */
package app.analytics;

import app.handler.ThrowingHandler;
import app.runner.ReflectHelper;

public final class ReflectStubL implements ThrowingHandler {
    public static final ReflectStubL INSTANCE = new ReflectStubL();

    static {
        ReflectHelper.install(ReflectHelper.register(ServiceMarker.class, ReflectHelper.wrap(ReflectHelper.register(ServiceMarker.class, ReflectHelper.wrap(ReflectHelper.register(ServiceMarker.class, ReflectHelper.wrap(ReflectHelper.register(ServiceMarker.class, ReflectHelper.wrap(ReflectHelper.register(ServiceMarker.class, ReflectHelper.wrap(ReflectHelper.register(ServiceMarker.class, new IndexedAction(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override 
    public final void handle(Object value, Object target) {
        throw androidx.fragment.app.L_2.h(value);
    }
}
