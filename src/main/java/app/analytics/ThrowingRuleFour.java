/*
 * Supplies a shared ObjectEncoder that throws from encode on every call. Loading the class assigns
 * INSTANCE and then builds a nine-step ReflectHelper chain over ServiceMarker.
 */
package app.analytics;

import com.google.firebase.encoders.ObjectEncoder;
import app.runner.ReflectHelper;
import java.util.HashMap;

public final class ThrowingRuleFour implements ObjectEncoder {
    public static final ThrowingRuleFour INSTANCE;
    static {
        // INSTANCE is assigned before the chain runs. If any chain step throws, class
        // initialization fails and the class cannot be used.
        ThrowingRuleFour obj = new ThrowingRuleFour();
        INSTANCE = obj;

        HashMap fields = ReflectHelper.propertiesOf(ServiceMarker.class, new IndexedAction(1));
        // Each step feeds the previous map and the next index to nextProperty, then passes that
        // result to propertiesOf, so step 9 depends on all eight steps before it.
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 2));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 3));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 4));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 5));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 6));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 7));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 8));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 9));
        ReflectHelper.build(fields);
    }

    @Override
    public final void encode(Object t, Object t2) {
        throw androidx.fragment.app.L_2.h(t);
    }
}
