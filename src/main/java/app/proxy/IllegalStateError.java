/*
 * An IllegalStateException subtype with only the default constructor, so it carries no message.
 */
package app.proxy;

public final class IllegalStateError extends IllegalStateException {
}
