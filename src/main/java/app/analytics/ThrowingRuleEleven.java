package app.analytics;

import L3.d_2;
import app.runner.ReflectHelper;
import java.util.HashMap;

public final class ThrowingRuleEleven implements d_2 {
    public static final ThrowingRuleEleven INSTANCE;

    static {
        ThrowingRuleEleven obj = new ThrowingRuleEleven();
        INSTANCE = obj;

        // A single step at index 1 feeds build; a throw here fails class initialization.
        HashMap fields = ReflectHelper.propertiesOf(ServiceMarker.class, new IndexedAction(1));
        ReflectHelper.build(fields);
    }

    @Override
    public final void a(Object t, Object t2) {
        throw androidx.fragment.app.L_2.h(t);
    }
}
