/*
 * Behaves like NodeListRefresher: it ignores the scope and passes the activity to
 * NodeSelectionActivity.refreshNodes.
 */
package app.adapter

import com.github.kr328.clash.feature.nodes.NodeSelectionActivity
import kotlinx.coroutines.CoroutineScope

class NodeListReloader(
    private val activity: NodeSelectionActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        NodeSelectionActivity.refreshNodes(activity)
    }
}
