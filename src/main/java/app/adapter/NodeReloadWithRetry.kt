/*
 * Suspend callback that first tries to refresh the user snapshot and then reloads the node list.
 * The reload runs whether or not the snapshot refresh threw.
 */
package app.adapter

import app.api.UserRepository
import com.github.kr328.clash.feature.nodes.NodeSelectionActivity
import kotlinx.coroutines.CoroutineScope

class NodeReloadWithRetry(
    private val activity: NodeSelectionActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            UserRepository.refreshUserSnapshot(null)
        } catch (e: Throwable) {
            // A failed snapshot refresh does not stop the node reload.
        }
        NodeSelectionActivity.refreshNodes(activity)
    }
}
