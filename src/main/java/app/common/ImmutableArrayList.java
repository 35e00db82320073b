/*
 * Read-only one-element list view over a flat key/value array, where element i is read from
 * elements[offset + 2i].
 */
package app.common;

import I2.C_2;
import I2.r0_2;

import java.util.Objects;

public final class ImmutableArrayList extends C_2 {
    public final transient int length;
    public final transient int offset;
    public final transient Object[] elements;

    public ImmutableArrayList(Object[] objArr, int i) {
        this.elements = objArr;
        this.offset = i;
        // Size is fixed at 1 regardless of the array length, matching a single stored pair.
        this.length = 1;
    }

    @Override
    public final Object get(int i) {
        r0_2.a(i, length);
        // Elements are stored as key/value pairs; offset 0 selects keys, offset 1 values.
        i += i;
        Object obj = this.elements[this.offset + i];
        // A null slot throws NullPointerException instead of being returned.
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
