/*
 * Provides a shared ObjectEncoder whose encode always throws. The static block assigns INSTANCE
 * first, then runs a three-step ReflectHelper chain over ServiceMarker, indices 1 to 3, that ends
 * in build.
 */
package app.analytics;

import com.google.firebase.encoders.ObjectEncoder;
import app.runner.ReflectHelper;
import java.util.HashMap;

public final class ThrowingRuleOne implements ObjectEncoder {
    public static final ThrowingRuleOne INSTANCE;
    static {
        ThrowingRuleOne obj = new ThrowingRuleOne();
        INSTANCE = obj;

        HashMap fields = ReflectHelper.propertiesOf(ServiceMarker.class, new IndexedAction(1));
        // Each step builds on the map from the step before it.
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 2));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 3));
        ReflectHelper.build(fields);
    }

    @Override
    public final void encode(Object t, Object t2) {
        throw androidx.fragment.app.L_2.h(t);
    }
}
