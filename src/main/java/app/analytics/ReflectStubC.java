/*
 * A shared handler whose static block runs once, after INSTANCE is assigned, and installs four
 * nested ServiceMarker registrations around IndexedAction 1, wrapped with 2, 3 and 4.
 */
package app.analytics;

import app.handler.ThrowingHandler;
import app.runner.ReflectHelper;

public final class ReflectStubC implements ThrowingHandler {
    public static final ReflectStubC INSTANCE = new ReflectStubC();

    static {
        ReflectHelper.install(ReflectHelper.register(ServiceMarker.class, ReflectHelper.wrap(ReflectHelper.register(ServiceMarker.class, ReflectHelper.wrap(ReflectHelper.register(ServiceMarker.class, ReflectHelper.wrap(ReflectHelper.register(ServiceMarker.class, new IndexedAction(1)), 2)), 3)), 4)));
    }

    @Override
    public final void handle(Object value, Object target) {
        throw androidx.fragment.app.L_2.h(value);
    }
}
