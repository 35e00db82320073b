/*
 * Lifecycle callbacks that keep ActivityRegistry's sets up to date as activities are created,
 * started, stopped and destroyed, and that recompute its active flag from the started set. Resume,
 * pause and save-state events are ignored.
 */
package app.update;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public ActivityTracker() {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final synchronized void onActivityCreated(Activity activity, Bundle bundle) {
        ActivityRegistry.activities.add(activity);
    }

    @Override
    public final synchronized void onActivityDestroyed(Activity activity) {
        ActivityRegistry.activities.remove(activity);
        ActivityRegistry.startedActivities.remove(activity);
        // Clears the activity from the started set as well, in case it is destroyed without a stop
        // event, so the flag cannot stay true for it.
        ActivityRegistry.setActive(!ActivityRegistry.startedActivities.isEmpty());
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        ActivityRegistry.startedActivities.add(activity);
        ActivityRegistry.setActive(true);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        ActivityRegistry.startedActivities.remove(activity);
        // The flag drops to false only when no started activity is left. For example, with A and B
        // started, stopping A keeps it true.
        ActivityRegistry.setActive(!ActivityRegistry.startedActivities.isEmpty());
    }
}
