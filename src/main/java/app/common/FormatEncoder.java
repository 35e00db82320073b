/*
 * Firebase ObjectEncoder that writes an Envelope's scope under a single field descriptor named
 * format.
 */
package app.common;

import java.io.IOException;

import app.runner.ReflectHelper;

public final class FormatEncoder implements com.google.firebase.encoders.ObjectEncoder {
    public static final com.google.firebase.encoders.FieldDescriptor FORMAT_KEY;
    public static final FormatEncoder INSTANCE = new FormatEncoder();

    static {
        // Built once at class load, with ScannerHolder(1) attached as the descriptor's property.
        FORMAT_KEY = com.google.firebase.encoders.FieldDescriptor.builder("format")
                .withProperty(new ScannerHolder(1)).build();
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // The casts require an Envelope and an ObjectEncoderContext; other types throw
        // ClassCastException. The LogScope is handed to the context as is, so the context decides
        // how to encode it.
        Envelope envelope = (Envelope) obj;
        com.google.firebase.encoders.ObjectEncoderContext objectEncoderContext = (com.google.firebase.encoders.ObjectEncoderContext) obj2;
        LogScope scope = envelope.scope;
        objectEncoderContext.add(FORMAT_KEY, scope);
    }
}
