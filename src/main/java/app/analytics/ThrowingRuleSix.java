/*
 * Provides one shared ObjectEncoder that always throws from encode. Its static block assigns
 * INSTANCE, then chains ServiceMarker properties through indices 1 to 3 and gives the final map to
 * build; a failure there makes class initialization fail.
 */
package app.analytics;

import com.google.firebase.encoders.ObjectEncoder;
import app.runner.ReflectHelper;
import java.util.HashMap;

public final class ThrowingRuleSix implements ObjectEncoder {
    public static final ThrowingRuleSix INSTANCE;

    static {
        ThrowingRuleSix obj = new ThrowingRuleSix();
        INSTANCE = obj;

        HashMap fields = ReflectHelper.propertiesOf(ServiceMarker.class, new IndexedAction(1));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 2));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 3));
        ReflectHelper.build(fields);
    }

    @Override
    public final void encode(Object t, Object t2) {
        throw androidx.fragment.app.L_2.h(t);
    }
}
