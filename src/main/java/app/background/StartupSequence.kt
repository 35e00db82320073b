/*
 * Refreshes the user snapshot and the node list, then resolves a subscribe URL. With a URL,
 * ConnectVipPrompt runs on the main thread. Without one, ProfileRefresh only prepares the proxy
 * actions, also on the main thread.
 */
package app.background

import app.api.SubscribeUrlResolver
import app.api.UserRepository
import app.events.ProxyActions
import app.proxy.NodeRepository
import app.proxy.TaskState
import com.github.kr328.clash.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartupSequence(
    private val activity: MainActivity,
    private val database: ProxyActions
) {
    suspend fun run() {
        // Any throwable from either refresh is swallowed, so a failed refresh never stops URL
        // resolution or the steps after it.
        try {
            UserRepository.refreshUserSnapshot(null)
        } catch (e: Throwable) {
        }

        try {
            NodeRepository.refreshNodes(TaskState.IDLE)
        } catch (e: Throwable) {
        }

        val subscribeUrl = SubscribeUrlResolver.resolveSubscribeUrl()

        if (subscribeUrl != null) {
            withContext(Dispatchers.Main) {
                ConnectVipPrompt(
                    database = database,
                    profileName = subscribeUrl,
                    fragment = activity
                ).run()
            }
        } else {
            withContext(Dispatchers.Main) {
                ProfileRefresh(database).run()
            }
        }
    }
}
