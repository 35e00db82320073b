package app.update;

import app.common.ComparisonUtils;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // Orders sources by their priority field. Any argument that is not an AppUpdateSource
        // throws ClassCastException.
        return ComparisonUtils.compareInts(((AppUpdateSource) obj).priority, ((AppUpdateSource) obj2).priority);
    }
}
