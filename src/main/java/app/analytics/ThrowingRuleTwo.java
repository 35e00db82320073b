/*
 * Supplies one shared ObjectEncoder whose encode always throws. Loading the class assigns INSTANCE
 * and then runs a seven-step ReflectHelper chain over ServiceMarker before calling build.
 */
package app.analytics;

import com.google.firebase.encoders.ObjectEncoder;
import app.runner.ReflectHelper;
import java.util.HashMap;

public final class ThrowingRuleTwo implements ObjectEncoder {
    public static final ThrowingRuleTwo INSTANCE;
    static {
        ThrowingRuleTwo obj = new ThrowingRuleTwo();
        INSTANCE = obj;

        // The chain starts from IndexedAction(1). Each later line passes the previous map and the
        // next index, 2 through 7, to nextProperty and wraps the result with propertiesOf again.
        HashMap fields = ReflectHelper.propertiesOf(ServiceMarker.class, new IndexedAction(1));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 2));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 3));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 4));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 5));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 6));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 7));
        ReflectHelper.build(fields);
    }

    @Override
    public final void encode(Object t, Object t2) {
        throw androidx.fragment.app.L_2.h(t);
    }
}
