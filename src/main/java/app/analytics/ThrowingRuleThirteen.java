/*
 * Provides a shared ObjectEncoder that throws on every encode call. The static block sets
 * INSTANCE, then chains ServiceMarker properties through indices 1 and 2 and passes the result to
 * build.
 */
package app.analytics;

import com.google.firebase.encoders.ObjectEncoder;
import app.runner.ReflectHelper;
import java.util.HashMap;

public final class ThrowingRuleThirteen implements ObjectEncoder {
    public static final ThrowingRuleThirteen INSTANCE;

    static {
        ThrowingRuleThirteen obj = new ThrowingRuleThirteen();
        INSTANCE = obj;

        HashMap fields = ReflectHelper.propertiesOf(ServiceMarker.class, new IndexedAction(1));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 2));
        ReflectHelper.build(fields);
    }

    @Override
    public final void encode(Object t, Object t2) {
        throw androidx.fragment.app.L_2.h(t);
    }
}
