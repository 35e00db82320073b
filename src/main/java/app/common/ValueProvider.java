package app.common;

/**
 * Supplies a value each time it is asked; the analytics queue reads its clock through it.
 */
public interface ValueProvider {
    Object get();
}
