/*
 * Suspend callback that ignores its scope and passes the activity to
 * NodeSelectionActivity.refreshNodes to reload the node list.
 */
package app.adapter

import com.github.kr328.clash.feature.nodes.NodeSelectionActivity
import kotlinx.coroutines.CoroutineScope

class NodeListRefresher(
    private val activity: NodeSelectionActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        NodeSelectionActivity.refreshNodes(activity)
    }
}
