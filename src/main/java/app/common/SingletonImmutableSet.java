/*
 * A one-element set view over a SingletonImmutableMap; membership asks the map, while iteration
 * and copying go to the separate entryList.
 */
package app.common;

import java.util.Iterator;

public final class SingletonImmutableSet extends LogCollector {
    public final transient SingletonImmutableMap map;
    public final transient ImmutableArrayList entryList;

    public SingletonImmutableSet(SingletonImmutableMap map, ImmutableArrayList entryList) {
        this.map = map;
        this.entryList = entryList;
    }

    @Override
    public final boolean contains(Object obj) {
        // A key mapped to null reads as absent.
        return this.map.get(obj) != null;
    }

    @Override
    public final int copyIntoArray(Object[] dest, int offset) {
        return this.entryList.copyInto(dest, offset);
    }

    @Override
    public final Iterator iterator() {
        return this.entryList.listIterator(0);
    }

    @Override
    public final int size() {
        // Fixed at 1, not taken from entryList.
        return 1;
    }
}
