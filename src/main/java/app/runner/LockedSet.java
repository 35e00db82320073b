package app.runner;

import java.util.LinkedHashSet;

/**
 * A set guarded by its own monitor: callers hold the LockedSet's lock while they touch items.
 */
public final class LockedSet {
    public final LinkedHashSet<Object> items;

    public LockedSet(int capacity) {
        this.items = new LinkedHashSet<>(capacity);
    }
}
