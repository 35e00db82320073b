/*
 * Suspend callback for the swipe-to-refresh gesture that reloads the node list and then stops the
 * refresh spinner.
 */
package app.adapter

import com.github.kr328.clash.feature.nodes.NodeSelectionActivity
import kotlinx.coroutines.CoroutineScope

class SwipeRefreshSuspend(
    private val activity: NodeSelectionActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            NodeSelectionActivity.refreshNodes(activity)
        } finally {
            // This is in finally so the spinner stops even when the reload throws or is cancelled.
            activity.swipeRefreshLayout.setRefreshing(false)
        }
    }
}
