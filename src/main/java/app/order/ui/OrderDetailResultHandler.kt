/*
 * Loads the order on the IO dispatcher, then back on the caller's context hides the loading view
 * and shows a failure or success toast. Only on success does it reload the order in the activity.
 */
package app.order.ui

import com.github.kr328.clash.R
import com.github.kr328.clash.feature.order.OrderDetailActivity
import kotlinx.coroutines.Dispatchers

class OrderDetailResultHandler(private val activity: OrderDetailActivity) {
    suspend fun handle() {
        val result = kotlinx.coroutines.withContext(Dispatchers.IO) {
            OrderDetailLoader(activity).load()
        }
        // The view is hidden on both outcomes, so the spinner never stays up after the request
        // ends.
        activity.loadingView.visibility = android.view.View.GONE
        if (result.isFailure) {
            android.widget.Toast.makeText(activity, R.string.payment_failed, android.widget.Toast.LENGTH_SHORT).show()
        } else {
            android.widget.Toast.makeText(activity, R.string.payment_success, android.widget.Toast.LENGTH_SHORT).show()
            activity.loadOrder()
        }
    }
}
