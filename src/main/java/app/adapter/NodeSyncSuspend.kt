/*
 * Suspend callback that ignores its scope and calls NodeSelectionActivity.runSpeedTest on the
 * activity with the flag set to true.
 */
package app.adapter

import com.github.kr328.clash.feature.nodes.NodeSelectionActivity
import kotlinx.coroutines.CoroutineScope

class NodeSyncSuspend(
    private val activity: NodeSelectionActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        NodeSelectionActivity.runSpeedTest(activity, true)
    }
}
