package app.common;

/** The key under which the ChainHandler classes keep their FieldTag tags. */
public interface PayloadTypeHolder {
}
