package helper

import app.background.ComponentAdapter
import app.common.CoroutineHelper
import app.events.ProxyActions
import app.update.SubscriptionImporter
import app.update.authCoroutine
import com.github.kr328.clash.MainActivity

/**
 * The home screen's subscription and node actions, run through SubscriptionImporter; [onChanged]
 * runs after each so the screen shows the result.
 */
class ActionHelper(
    activity: MainActivity,
    design: ProxyActions,
    private val onChanged: () -> Unit,
) {
    private val importer = SubscriptionImporter(activity, design, ComponentAdapter(activity, design))

    /**
     * Imports the subscription at [url] as the active profile, then connects (the import without
     * a URL) unless [connect] is false; a failed import leaves the tunnel as it is.
     */
    suspend fun importSubscription(url: String?, connect: Boolean = true) {
        if (url != null) importer.syncSubscription(url)
        if (connect && (url == null || CoroutineHelper.withProfileManager { queryActiveProfile() }?.imported == true)) {
            importer.importSubscription(null)
        }
        onChanged()
    }

    /** Selects the node [name] in the profile's selector group. */
    suspend fun selectProxy(name: String) {
        importer.authCoroutine(name)
        onChanged()
    }
}
