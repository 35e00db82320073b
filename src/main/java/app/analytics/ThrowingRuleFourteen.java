/*
 * Offers a single ObjectEncoder instance whose encode always throws. Its static block sets
 * INSTANCE, then chains ServiceMarker properties from index 1 to index 2 and hands the result to
 * build.
 */
package app.analytics;

import com.google.firebase.encoders.ObjectEncoder;
import app.runner.ReflectHelper;
import java.util.HashMap;

public final class ThrowingRuleFourteen implements ObjectEncoder {
    public static final ThrowingRuleFourteen INSTANCE;

    static {
        ThrowingRuleFourteen obj = new ThrowingRuleFourteen();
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
