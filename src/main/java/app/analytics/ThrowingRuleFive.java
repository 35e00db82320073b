package app.analytics;

import L3.d_2;
import app.runner.ReflectHelper;
import java.util.HashMap;

public final class ThrowingRuleFive implements d_2 {
    public static final ThrowingRuleFive INSTANCE = new ThrowingRuleFive();

    static {
        // Two chained steps, index 1 then 2; any throw here fails class initialization.
        HashMap fields = ReflectHelper.propertiesOf(ServiceMarker.class, new IndexedAction(1));
        fields = ReflectHelper.propertiesOf(ServiceMarker.class, ReflectHelper.nextProperty(fields, 2));
        ReflectHelper.build(fields);
    }

    @Override
    public final void a(Object t, Object t2) {
        // Always throws; t2 is ignored.
        throw androidx.fragment.app.L_2.h(t);
    }
}
