/*
 * Holds app-wide activity state in static fields: created activities, started activities and an
 * isActive flag, with each change of the flag passed to a replaceable listener.
 */
package app.update;

import app.functions.ActionDispatcher;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function1;

public final class ActivityRegistry {
    public static final LinkedHashSet activities = new LinkedHashSet();
    public static boolean isActive;
    public static Function1 listener = new ActionDispatcher(22);
    public static final ActivityTracker tracker = new ActivityTracker();
    public static final LinkedHashSet startedActivities = new LinkedHashSet();

    /**
     * The listener runs only when the value changes, so calling setActive(true) twice in a row
     * invokes it once.
     */
    public static final void setActive(boolean z) {
        if (isActive != z) {
            isActive = z;
            listener.invoke(Boolean.valueOf(z));
        }
    }
}
