package app.util;

/** Argument checks that throw on a missing value. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Returns the string, or throws IllegalArgumentException with the message when it is null or empty. */
    public static String checkNotEmpty(String value, Object message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return value;
    }

    /** Returns the reference, or throws NullPointerException when it is null (e.g. a fragment not attached to an activity). */
    public static <T> T checkAttached(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
