/*
 * Suspend loop that updates the activity's trial chip once a minute until the given scope is no
 * longer active.
 */
package app.adapter

import com.github.kr328.clash.feature.nodes.NodeSelectionActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class NodePeriodicRefresh(
    private val activity: NodeSelectionActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        while (coroutineScope.isActive) {
            // The wait comes before each update, so the first update happens 60 s after start;
            // delay also throws if the coroutine is cancelled while waiting.
            delay(60000L)
            activity.updateTrialChip()
        }
    }
}
