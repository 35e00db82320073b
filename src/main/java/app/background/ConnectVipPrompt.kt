/*
 * Prepares the proxy actions, waits until they are ready, stores the given profile name as the
 * subscription URL, confirms, and shows a long toast. It then either sends a home subscription
 * update request or imports the subscription directly.
 */
package app.background

import android.widget.Toast
import app.events.OverviewViewModel
import app.events.ProxyAction
import app.events.ProxyActions
import com.github.kr328.clash.MainActivity
import store.AppSettingsStore

class ConnectVipPrompt(
    private val database: ProxyActions,
    private val profileName: String,
    private val fragment: MainActivity
) {
    suspend fun run() {
        this.database.prepare()
        this.database.awaitReady()

        // StartupSequence passes its resolved subscribe URL in as profileName.
        database.subscriptionUrl = profileName

        OverviewViewModel.confirm(
            database,
            2131755680,
            1
        )

        Toast.makeText(
            fragment,
            fragment.getString(2131755493),
            Toast.LENGTH_LONG
        ).show()

        // The start's import connects afterwards only when 打开应用时自动连接 is on.
        if (AppSettingsStore(fragment).isAutoProxyEnabled()) {
            database.requests.send(ProxyAction.HOME_UPDATE_SUB)
        } else {
            fragment.actionHelper.importSubscription(profileName, false)
        }
    }
}
