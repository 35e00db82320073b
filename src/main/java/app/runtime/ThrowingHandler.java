package app.runtime;

/** A handler of a value with a context; the registration classes that implement it always throw. */
public interface ThrowingHandler {
    void handle(Object value, Object context);
}
