/*
 * Singleton Firebase ObjectEncoder that at class load passes a three-level Event.class mapping to
 * ReflectHelper.register, and whose encode always throws.
 */
package app.common;

import app.runner.ReflectHelper;

public final class DeepTagEncoderD implements com.google.firebase.encoders.ObjectEncoder {
    public static final DeepTagEncoderD INSTANCE = new DeepTagEncoderD();

    static {
        // ScannerHolder(1) sits at the core, wrapped with tag 2 and then tag 3.
        ReflectHelper.register(ReflectHelper.mapOf(
                Event.class, ReflectHelper.withTag(
                ReflectHelper.mapOf(Event.class, ReflectHelper.withTag(
                ReflectHelper.mapOf(Event.class, new ScannerHolder(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Throws whatever L_2.h returns for the object.
        throw androidx.fragment.app.L_2.h(obj);
    }
}
