/*
 * A shared handler instance whose class load installs a single ServiceMarker registration of
 * IndexedAction 1; handle always throws.
 */
package app.analytics;

import app.handler.ThrowingHandler;
import app.runner.ReflectHelper;

public final class ReflectStubH implements ThrowingHandler {
    public static final ReflectStubH INSTANCE = new ReflectStubH();

    static {
        ReflectHelper.install(ReflectHelper.register(ServiceMarker.class, new IndexedAction(1)));
    }

    @Override 
    public final void handle(Object value, Object target) {
        throw androidx.fragment.app.L_2.h(value);
    }
}
