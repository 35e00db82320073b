package app.jobs

import android.app.Activity
import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.launch

/**
 * Activity lifecycle hook of the analytics SDK: when an activity is paused (the app may be going
 * to the background) the waiting events are sent at once rather than after the batch interval.
 */
internal class PayloadPhone(private val state: AnalyticsState) : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
        state.scope.launch { sync(state) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
