/*
 * Base for read-only random-access lists. Every lookup, comparison and iteration here reads
 * through size and get, and the index-based mutators all throw UnsupportedOperationException.
 * Iteration goes through ImmutableListIterator, with one shared iterator for empty lists. subList
 * returns the list itself, LogScope.EMPTY, or a SubListView that points back into this list.
 */
package app.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollection implements List, RandomAccess {
    /**
     * Shared by every empty list, so listIterator on an empty list allocates nothing.
     */
    public static final ImmutableListIterator EMPTY_ITERATOR = new ImmutableListIterator(LogScope.EMPTY, 0);

    @Override
    public final void add(int i, Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(Object obj) {
        // Goes through indexOf, so null is never reported as contained.
        return indexOf(obj) >= 0;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        List<?> list = (List) obj;
        int size = size();
        if (size != list.size()) {
            return false;
        }
        // Random-access lists are compared index by index; the sizes already match, so no bounds
        // checks are needed.
        if (list instanceof RandomAccess) {
            for (int i = 0; i < size; i++) {
                if (!Equivalence.equivalent(get(i), list.get(i))) {
                    return false;
                }
            }
        } else {
            // For other lists both iterators advance together. The first pair that
            // Equivalence.equivalent rejects ends the loop with z true, so the result is false.
            ImmutableListIterator listIterator = listIterator(0);
            Iterator<?> it = list.iterator();
            do {
                if (!listIterator.hasNext()) {
                    return !it.hasNext();
                }
                z = it.hasNext();
                if (!z) {
                    return false;
                }
            } while (Equivalence.equivalent(listIterator.next(), it.next()));
            return !z;
        }
        return true;
    }

    @Override
    public int copyInto(Object[] objArr, int i) {
        int size = size();
        for (int i2 = 0; i2 < size; i2++) {
            objArr[i2 + i] = get(i2);
        }
        return i + size;
    }

    @Override
    public final int hashCode() {
        // Uses the java.util.List hash formula, so equal lists of other types hash alike; e.g. [a]
        // gives 31 + a.hashCode(). A null element would throw NullPointerException.
        int size = size();
        int i = 1;
        for (int i2 = 0; i2 < size; i2++) {
            i = (i * 31) + get(i2).hashCode();
        }
        return i;
    }

    @Override
    public final int indexOf(Object obj) {
        // A null argument returns -1 without scanning; lastIndexOf does the same.
        if (obj == null) {
            return -1;
        }
        int size = size();
        int i = 0;
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            } else if (obj.equals(get(i))) {
                break;
            } else {
                i++;
            }
        }
        return i;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public ImmutableList subList(int i, int i2) {
        // Full-range and empty requests avoid a new view; e.g. size 5 with subList(1, 3) gives a
        // SubListView with offset 1 and length 2.
        IndexChecks.checkRange(i, i2, size());
        int i3 = i2 - i;
        if (i3 == size()) {
            return this;
        }
        if (i3 == 0) {
            return LogScope.EMPTY;
        }
        return new SubListView(this, i, i3);
    }

    @Override
    public final ImmutableListIterator listIterator(int i) {
        int size = size();
        // A start equal to size is valid and puts the cursor after the last element; only values
        // outside 0 to size throw.
        if (i < 0 || i > size) {
            throw new IndexOutOfBoundsException(IndexChecks.badIndex(i, size, "index"));
        } else if (isEmpty()) {
            return EMPTY_ITERATOR;
        } else {
            return new ImmutableListIterator(this, i);
        }
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        for (int size = size() - 1; size >= 0; size--) {
            if (obj.equals(get(size))) {
                return size;
            }
        }
        return -1;
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final Object remove(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int i, Object obj) {
        throw new UnsupportedOperationException();
    }
}
