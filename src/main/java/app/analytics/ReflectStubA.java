/*
 * Holds one shared handler whose class initializer installs a chain of five ServiceMarker
 * registrations, with IndexedAction 1 innermost and each outer level wrapped with the next number,
 * 2 through 5.
 */
package app.analytics;

import app.handler.ThrowingHandler;
import app.runner.ReflectHelper;

public final class ReflectStubA implements ThrowingHandler {
    public static final ReflectStubA INSTANCE = new ReflectStubA();

    static {
        ReflectHelper.install(ReflectHelper.register(ServiceMarker.class, ReflectHelper.wrap(ReflectHelper.register(ServiceMarker.class, ReflectHelper.wrap(ReflectHelper.register(ServiceMarker.class, ReflectHelper.wrap(ReflectHelper.register(ServiceMarker.class, ReflectHelper.wrap(ReflectHelper.register(ServiceMarker.class, new IndexedAction(1)), 2)), 3)), 4)), 5)));
    }

    @Override 
    public final void handle(Object value, Object target) {
        throw androidx.fragment.app.L_2.h(value);
    }
}
