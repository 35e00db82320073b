/*
 * Keeps a single ObjectEncoder that cannot encode anything, since encode always throws. INSTANCE
 * is set by its field initializer before the static block runs, and the block then chains
 * ServiceMarker properties through indices 1 to 5 into build.
 */
package app.analytics;

import com.google.firebase.encoders.ObjectEncoder;
import app.runner.ReflectHelper;
import java.util.HashMap;

public final class ThrowingRuleNine implements ObjectEncoder {
    public static final ThrowingRuleNine INSTANCE = new ThrowingRuleNine();

    static {
        // Each later step reads the map returned by the step before it.
        HashMap fields = ReflectHelper.propertiesOf(ServiceMarker.class, new IndexedAction(1));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 2));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 3));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 4));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 5));
        ReflectHelper.build(fields);
    }

    @Override
    public final void encode(Object t, Object t2) {
        throw androidx.fragment.app.L_2.h(t);
    }
}
