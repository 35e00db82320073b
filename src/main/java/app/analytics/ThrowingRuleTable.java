/*
 * Supplies one shared ObjectEncoder whose encode always throws. Initializers run in textual order,
 * so INSTANCE exists before the static block chains ServiceMarker properties through indices 1 to
 * 11, feeding each step the map from the step before, and then calls build.
 */
package app.analytics;

import com.google.firebase.encoders.ObjectEncoder;
import app.runner.ReflectHelper;
import java.util.Collections;
import java.util.HashMap;

public final class ThrowingRuleTable implements ObjectEncoder {
    public static final ThrowingRuleTable INSTANCE = new ThrowingRuleTable();

    static {
        HashMap fields = ReflectHelper.propertiesOf(ServiceMarker.class, new IndexedAction(1));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 2));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 3));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 4));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 5));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 6));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 7));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 8));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 9));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 10));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 11));

        // Copies the chained map into a new HashMap and wraps the copy read-only.
        Collections.unmodifiableMap(new HashMap<>(fields));
        // build receives a map started fresh from IndexedAction(12), not the map chained through
        // index 11.
        ReflectHelper.build(ReflectHelper.propertiesOf(ServiceMarker.class, new IndexedAction(12)));
    }

    @Override
    public final void encode(Object t, Object t2) {
        // Throws the value of L_2.h(t), whatever the arguments are.
        throw androidx.fragment.app.L_2.h(t);
    }
}
