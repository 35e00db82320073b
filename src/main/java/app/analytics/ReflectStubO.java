/*
 * A shared handler instance whose class initializer installs three nested ServiceMarker
 * registrations around IndexedAction 1, wrapped with 2 and then 3; handle never returns normally.
 */
package app.analytics;

import app.handler.ThrowingHandler;
import app.runner.ReflectHelper;

public final class ReflectStubO implements ThrowingHandler {
    public static final ReflectStubO INSTANCE = new ReflectStubO();

    static {
        ReflectHelper.install(ReflectHelper.register(ServiceMarker.class, ReflectHelper.wrap(ReflectHelper.register(ServiceMarker.class, ReflectHelper.wrap(ReflectHelper.register(ServiceMarker.class, new IndexedAction(1)), 2)), 3)));
    }

    @Override 
    public final void handle(Object value, Object target) {
        throw androidx.fragment.app.L_2.h(value);
    }
}
