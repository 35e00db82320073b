/*
 * Orders download sources by ascending priority, so a lower priority value sorts first.
 */
package app.update;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ItemComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((AppUpdateSource) obj).getPriority(), ((AppUpdateSource) obj2).getPriority());
    }
}
