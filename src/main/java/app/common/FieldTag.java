package app.common;

/** The tag number a ChainHandler registration keeps under PayloadTypeHolder. */
public final class FieldTag {
    public final int tag;

    public FieldTag(int tag) {
        this.tag = tag;
    }
}
