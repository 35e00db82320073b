/*
 * Exposes one ObjectEncoder instance whose encode throws on every call. Loading the class sets
 * INSTANCE through its field initializer, then walks ServiceMarker properties through indices 1 to
 * 4, passing each map into the next step and the last one into build.
 */
package app.analytics;

import com.google.firebase.encoders.ObjectEncoder;
import app.runner.ReflectHelper;
import java.util.HashMap;

public final class ThrowingRuleSeven implements ObjectEncoder {
    public static final ThrowingRuleSeven INSTANCE = new ThrowingRuleSeven();

    static {
        HashMap fields = ReflectHelper.propertiesOf(ServiceMarker.class, new IndexedAction(1));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 2));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 3));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 4));
        ReflectHelper.build(fields);
    }

    @Override
    public final void encode(Object t, Object t2) {
        throw androidx.fragment.app.L_2.h(t);
    }
}
