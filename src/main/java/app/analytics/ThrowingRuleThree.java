/*
 * Exposes one ObjectEncoder instance whose encode never completes normally. The static block
 * assigns INSTANCE first, then runs a four-step ReflectHelper chain over ServiceMarker, indices 1
 * to 4, and hands the final map to build.
 */
package app.analytics;

import com.google.firebase.encoders.ObjectEncoder;
import app.runner.ReflectHelper;
import java.util.HashMap;

public final class ThrowingRuleThree implements ObjectEncoder {
    public static final ThrowingRuleThree INSTANCE;
    static {
        ThrowingRuleThree obj = new ThrowingRuleThree();
        INSTANCE = obj;

        HashMap fields = ReflectHelper.propertiesOf(ServiceMarker.class, new IndexedAction(1));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 2));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 3));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 4));
        ReflectHelper.build(fields);
    }

    @Override
    public final void encode(Object t, Object t2) {
        // The result of L_2.h(t) is what gets thrown.
        throw androidx.fragment.app.L_2.h(t);
    }
}
