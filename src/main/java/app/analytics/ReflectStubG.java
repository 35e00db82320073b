/*
 * A single shared handler; loading the class installs IndexedAction 1 under two ServiceMarker
 * registrations with a wrap numbered 2 between them.
 */
package app.analytics;

import app.handler.ThrowingHandler;
import app.runner.ReflectHelper;

public final class ReflectStubG implements ThrowingHandler {
    public static final ReflectStubG INSTANCE = new ReflectStubG();

    static {
        ReflectHelper.install(ReflectHelper.register(ServiceMarker.class, ReflectHelper.wrap(ReflectHelper.register(ServiceMarker.class, new IndexedAction(1)), 2)));
    }

    @Override 
    public final void handle(Object value, Object target) {
        throw androidx.fragment.app.L_2.h(value);
    }
}
