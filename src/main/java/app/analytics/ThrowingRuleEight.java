/*
 * Holds one shared ObjectEncoder whose encode call always ends by throwing. Loading the class
 * builds a ReflectHelper property chain over ServiceMarker through indices 1 to 5 and passes the
 * last map to build.
 */
package app.analytics;

import com.google.firebase.encoders.ObjectEncoder;
import app.runner.ReflectHelper;
import java.util.HashMap;

public final class ThrowingRuleEight implements ObjectEncoder {
    public static final ThrowingRuleEight INSTANCE = new ThrowingRuleEight();

    static {
        HashMap fields = ReflectHelper.propertiesOf(ServiceMarker.class, new IndexedAction(1));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 2));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 3));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 4));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 5));
        ReflectHelper.build(fields);
    }

    @Override
    public final void encode(Object t, Object t2) {
        // Throws the value returned by L_2.h(t), so no call completes normally.
        throw androidx.fragment.app.L_2.h(t);
    }
}
