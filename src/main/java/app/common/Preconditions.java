/*
 * Throws a NullPointerException carrying the given message when the value is null, and otherwise
 * returns.
 */
package app.common;

public abstract class Preconditions {
    public static void requireNonNull(Object value, String str) {
        if (value != null) {
            return;
        }
        throw new NullPointerException(str);
    }
}
