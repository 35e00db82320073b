/*
 * A one-element set of map entries backed by a SingletonImmutableMap. Membership is answered by
 * looking the entry's key up in that map. Iteration and array copying go through a list view held
 * in the inherited asList field.
 */
package app.common;

import java.util.Iterator;
import java.util.Map;

public final class EntrySetImpl extends LogCollector {
    public final transient SingletonImmutableMap map;
    public final transient Object[] entryArray;
    public final transient int size;

    public EntrySetImpl(SingletonImmutableMap map, Object[] entryArray) {
        this.map = map;
        this.entryArray = entryArray;
        // Size is fixed at 1 whatever the array's length.
        this.size = 1;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Object key = entry.getKey();
        Object value = entry.getValue();
        // An entry with a null value never matches, and a non-null value must equal what the map
        // returns for its key.
        if (value == null || !value.equals(this.map.get(key))) {
            return false;
        }
        return true;
    }

    @Override
    public final int copyIntoArray(Object[] objArr, int offset) {
        // the list view is created lazily and cached
        ImmutableList immutableList = this.asList;
        if (immutableList == null) {
            immutableList = new ListIteratorAdapter(this);
            this.asList = immutableList;
        }
        return immutableList.copyInto(objArr, offset);
    }

    @Override
    public final Iterator iterator() {
        // Shares the asList field with copyIntoArray, so whichever of the two runs first builds
        // the view and the other reuses it.
        ImmutableList immutableList = this.asList;
        if (immutableList == null) {
            immutableList = new ListIteratorAdapter(this);
            this.asList = immutableList;
        }
        return immutableList.listIterator(0);
    }

    @Override
    public final int size() {
        return this.size;
    }
}
