package app.common;

import java.lang.annotation.Annotation;

/** An Event property with a given tag, as the encoders build it in code. */
public final class ScannerHolder implements Event {
    private final int tag;

    public ScannerHolder(int tag) {
        this.tag = tag;
    }

    @Override
    public int tag() {
        return tag;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return Event.class;
    }
}
