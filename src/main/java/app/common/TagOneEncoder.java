/*
 * Singleton Firebase ObjectEncoder that at class load passes a four-level Event.class mapping to
 * ReflectHelper.register, and whose encode always throws.
 */
package app.common;

import app.runner.ReflectHelper;

public final class TagOneEncoder implements com.google.firebase.encoders.ObjectEncoder {
    public static final TagOneEncoder INSTANCE = new TagOneEncoder();

    static {
        // ScannerHolder(1) sits at the core, and the three levels above it are wrapped by withTag,
        // tag 4 outermost down to tag 2.
        ReflectHelper.register(ReflectHelper.mapOf(
                Event.class, ReflectHelper.withTag(
                ReflectHelper.mapOf(Event.class, ReflectHelper.withTag(
                ReflectHelper.mapOf(Event.class, ReflectHelper.withTag(
                ReflectHelper.mapOf(Event.class, new ScannerHolder(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Throws whatever L_2.h returns for the object.
        throw androidx.fragment.app.L_2.h(obj);
    }
}
