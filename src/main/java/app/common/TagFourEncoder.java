/*
 * Singleton Firebase ObjectEncoder that at class load registers a single Event.class mapping to
 * ScannerHolder(1), with no tag, and whose encode always throws.
 */
package app.common;

import app.runner.ReflectHelper;

public final class TagFourEncoder implements com.google.firebase.encoders.ObjectEncoder {
    public static final TagFourEncoder INSTANCE = new TagFourEncoder();

    static {
        ReflectHelper.register(ReflectHelper.mapOf(Event.class, new ScannerHolder(1)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Throws whatever L_2.h returns for the object.
        throw androidx.fragment.app.L_2.h(obj);
    }
}
