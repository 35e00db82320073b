/*
 * Adds a fixed prefix to a name, e.g. Uploader becomes TransportRuntime.Uploader.
 */
package app.common;

public abstract class TransportNames {
    public static String prefixed(String str) {
        return "TransportRuntime.".concat(str);
    }
}
