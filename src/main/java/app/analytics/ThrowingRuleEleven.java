/*
 * Provides a shared ObjectEncoder that throws on every encode call. Class loading assigns
 * INSTANCE, then passes ServiceMarker properties started from IndexedAction(1) to
 * ReflectHelper.build with no further chain steps.
 */
package app.analytics;

import com.google.firebase.encoders.ObjectEncoder;
import app.runner.ReflectHelper;
import java.util.HashMap;

public final class ThrowingRuleEleven implements ObjectEncoder {
    public static final ThrowingRuleEleven INSTANCE;

    static {
        ThrowingRuleEleven obj = new ThrowingRuleEleven();
        INSTANCE = obj;

        HashMap fields = ReflectHelper.propertiesOf(ServiceMarker.class, new IndexedAction(1));
        ReflectHelper.build(fields);
    }

    @Override
    public final void encode(Object t, Object t2) {
        throw androidx.fragment.app.L_2.h(t);
    }
}
