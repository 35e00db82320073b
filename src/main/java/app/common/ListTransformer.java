/*
 * Declares one abstract method that returns a list of T from a string and an input list.
 */
package app.common;

import java.util.List;

public abstract class ListTransformer<T> {
    public abstract List<T> transform(String str, List<T> list);
}
