package app.common;

/** The key under which the ThrowingAdapter classes keep their ScannerHolder tags. */
public interface MarkerType {
}
