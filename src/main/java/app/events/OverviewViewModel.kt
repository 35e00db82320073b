package app.events

import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

/**
 * Base of the screen designs: the root view an activity shows, the channel of the requests the
 * user makes on it, and messages shown over it. A duration is 0 short, 1 long, 2 until dismissed.
 */
abstract class OverviewViewModel<R>(val context: Context) {
    abstract val root: View

    val requests: Channel<R> = Channel(Channel.UNLIMITED)

    fun request(request: R) {
        requests.trySend(request)
    }

    suspend fun showToast(resId: Int, duration: Int, configure: Snackbar.() -> Unit = {}) =
        showToast(context.getText(resId), duration, configure)

    suspend fun showToast(message: CharSequence, duration: Int, configure: Snackbar.() -> Unit = {}) {
        withContext(Dispatchers.Main) {
            val length = when (duration) {
                0 -> Snackbar.LENGTH_SHORT
                1 -> Snackbar.LENGTH_LONG
                else -> Snackbar.LENGTH_INDEFINITE
            }
            Snackbar.make(root, message, length).apply(configure).show()
        }
    }

    companion object {
        suspend fun confirm(design: OverviewViewModel<*>, resId: Int, duration: Int) =
            design.showToast(resId, duration)
    }
}
