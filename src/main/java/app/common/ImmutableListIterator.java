/*
 * Read-only ListIterator over an ImmutableList, moving a cursor that lies between elements and
 * runs from 0 to the size captured at construction. add and set throw
 * UnsupportedOperationException.
 */
package app.common;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ImmutableListIterator extends H2.o_2 implements ListIterator {
    /**
     * The cursor: next returns the element at index and then advances, previous steps back and
     * then returns, so next followed by previous gives the same element twice.
     */
    public int index;
    public final ImmutableList list;
    /**
     * Read once in the constructor; hasNext compares against this copy, not the list's current
     * size.
     */
    public final int size;

    public ImmutableListIterator(ImmutableList immutableList, int i) {
        super(1);
        int size = immutableList.size();
        // For a list of size 3, starting positions 0 to 3 are accepted.
        if (i < 0 || i > size) {
            throw new IndexOutOfBoundsException(IndexChecks.badIndex(i, size, "index"));
        }
        this.size = size;
        this.index = i;
        this.list = immutableList;
    }

    public final Object elementAt(int i) {
        // Every read goes through the list's get, so a SubListView applies its offset here.
        return this.list.get(i);
    }

    @Override
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.index > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return elementAt(this.index++);
    }

    @Override
    public final int nextIndex() {
        return this.index;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return elementAt(--this.index);
    }

    @Override
    public final int previousIndex() {
        return this.index - 1;
    }

    @Override
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
