/*
 * Calls the panel's cancel for the detail screen's trade number and reports the outcome with a
 * toast.
 */
package app.order.ui

import android.view.View
import android.widget.Toast
import app.api.UserRepository
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.order.OrderDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Cancels the shown order; once the panel has cancelled it, the order is loaded again. */
suspend fun cancelOrder(activity: OrderDetailActivity) {
    // The repository call runs on IO; the fold below runs back on the caller's context.
    val result = withContext(Dispatchers.IO) { UserRepository.cancelOrder(activity.tradeNo) }
    // Failure shows the exception message, or order_load_failed when it has none, and hides the
    // loading view; success reloads the order instead.
    result.fold(
        onSuccess = {
            Toast.makeText(activity, R.string.order_cancelled, Toast.LENGTH_SHORT).show()
            activity.loadOrder()
        },
        onFailure = { exception ->
            Toast.makeText(
                activity,
                exception.message ?: activity.getString(R.string.order_load_failed),
                Toast.LENGTH_SHORT
            ).show()
            activity.loading.visibility = View.GONE
        }
    )
}
