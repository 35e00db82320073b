/*
 * Suspend callback that refreshes the user snapshot, reloads the nodes in the IDLE task state and
 * then redraws the activity's node list, strictly in that order.
 */
package app.adapter

import app.api.UserRepository
import app.proxy.NodeRepository
import app.proxy.TaskState
import com.github.kr328.clash.feature.nodes.NodeSelectionActivity
import kotlinx.coroutines.CoroutineScope

class NodeIdleRefresher(
    private val activity: NodeSelectionActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        UserRepository.refreshUserSnapshot(null)
        NodeRepository.refreshNodes(TaskState.IDLE)
        activity.updateNodeList()
    }
}
