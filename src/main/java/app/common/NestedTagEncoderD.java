/*
 * Singleton Firebase ObjectEncoder that at class load registers a two-level Event.class mapping,
 * and whose encode always throws.
 */
package app.common;

import app.runner.ReflectHelper;

public final class NestedTagEncoderD implements com.google.firebase.encoders.ObjectEncoder {
    public static final NestedTagEncoderD INSTANCE = new NestedTagEncoderD();

    static {
        // The inner mapping to ScannerHolder(1) is wrapped with tag 2 only.
        ReflectHelper.register(ReflectHelper.mapOf(
                Event.class, ReflectHelper.withTag(
                ReflectHelper.mapOf(Event.class, new ScannerHolder(1)), 2)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Throws whatever L_2.h returns for the object.
        throw androidx.fragment.app.L_2.h(obj);
    }
}
