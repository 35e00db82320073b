/*
 * Gives read-only iteration over three kinds of source. For a stack, index counts the items still
 * left, and the stack constructor seeds it from the stack's size. For an array or a list, index is
 * the next position to read. Every kind rejects removal.
 */
package app.descriptor;

import app.stack.ArrayStack;
import app.stack.ElementStack;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.collections.AbstractList;
import kotlin.jvm.internal.markers.KMappedMarker;

// kind 0 walks a stack, kind 1 an array, any other kind a sized list.
public class ReadOnlyIterator implements Iterator, KMappedMarker {
    public final int kind;
    public final Object source;
    public int index;

    public ReadOnlyIterator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                // The stack count goes down with each next call, so iteration ends when it reaches
                // 0.
                return this.index > 0;
            case 1:
                return this.index < ((Object[]) this.source).length;
            default:
                return this.index < ((AbstractList) this.source).getSize();
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                ArrayStack stack = (ElementStack) this.source;
                int remaining = this.index;
                this.index = remaining - 1;
                // Reads from the bottom up: with size 3, remaining 3 gives items[0], then 2 gives
                // items[1], then 1 gives items[2].
                return stack.items[stack.size - remaining];
            case 1:
                try {
                    Object[] array = (Object[]) this.source;
                    int arrayIndex = this.index;
                    this.index = arrayIndex + 1;
                    return array[arrayIndex];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Stepping the index back leaves the position unchanged after a failed call.
                    // The bounds error is turned into the NoSuchElementException that Iterator
                    // callers expect.
                    this.index--;
                    throw new NoSuchElementException(e.getMessage());
                }
            default:
                // Lists check hasNext before reading instead of catching a bounds error.
                if (hasNext()) {
                    AbstractList list = (AbstractList) this.source;
                    int listIndex = this.index;
                    this.index = listIndex + 1;
                    return list.get(listIndex);
                }
                throw new NoSuchElementException();
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 1:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    public ReadOnlyIterator(ElementStack stack) {
        this.kind = 0;
        this.source = stack;
        // Starting at size means hasNext is false at once for an empty stack.
        this.index = stack.size;
    }
}
