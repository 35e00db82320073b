package app.common;

import java.io.IOException;

import app.runner.ReflectHelper;

public final class FormatEncoder implements L3.d_2 {
    public static final L3.c_2 FORMAT_KEY;
    public static final FormatEncoder INSTANCE = new FormatEncoder();

    static {
        // The field is named "format", and the ScannerHolder(1) mapping is attached to the key.
        FORMAT_KEY = new L3.c_2("format", ReflectHelper.toValueMap(
                ReflectHelper.mapOf(Event.class, new ScannerHolder(1))));
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        Envelope envelope = (Envelope) obj;
        L3.e_2 objectEncoderContext = (L3.e_2) obj2;
        LogScope scope = envelope.scope;
        // Writes only the envelope's scope. No other Envelope field is written here.
        objectEncoderContext.c(FORMAT_KEY, scope);
    }
}
