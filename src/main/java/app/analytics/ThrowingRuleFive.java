/*
 * Exposes one ObjectEncoder instance whose encode always throws. Static initializers run in
 * textual order, so INSTANCE is created first; the static block then chains ServiceMarker
 * properties through indices 1 and 2 into build.
 */
package app.analytics;

import com.google.firebase.encoders.ObjectEncoder;
import app.runner.ReflectHelper;
import java.util.HashMap;

public final class ThrowingRuleFive implements ObjectEncoder {
    public static final ThrowingRuleFive INSTANCE = new ThrowingRuleFive();

    static {
        HashMap fields = ReflectHelper.propertiesOf(ServiceMarker.class, new IndexedAction(1));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 2));
        ReflectHelper.build(fields);
    }

    @Override
    public final void encode(Object t, Object t2) {
        throw androidx.fragment.app.L_2.h(t);
    }
}
