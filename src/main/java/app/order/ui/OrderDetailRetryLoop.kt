/*
 * Polls the order status every two seconds, up to 30 times, until a final status arrives. A Done
 * status calls the activity's payment-success handler. Any other final status, or running out of
 * attempts, shows a retry toast and resets the screen.
 */
package app.order.ui

import app.model.OrderStatus
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.order.OrderDetailActivity
import kotlinx.coroutines.Dispatchers

class OrderDetailRetryLoop(private val activity: OrderDetailActivity) {
    suspend fun run() {
        var success = false
        for (i in 0 until 30) {
            // The delay comes before each fetch, so the first check happens two seconds after the
            // start and the last about 60 seconds in.
            kotlinx.coroutines.delay(2000)
            val status = kotlinx.coroutines.withContext(Dispatchers.IO) {
                OrderDetailFetcher(activity).fetch()
            }
            // Null, 0 and 1 keep polling. Only Done (3) ends the loop as a success; any other status ends it unpaid.
            if (status != null && status != 0 && status != 1) {
                success = status == OrderStatus.Done.code
                if (success) OrderDetailActivity.onPaymentSuccess(activity)
                break
            }
        }
        // This is reached both after all 30 attempts run out and after a final status other than
        // Done breaks the loop.
        if (!success) {
            android.widget.Toast.makeText(activity, R.string.webview_payment_retry, android.widget.Toast.LENGTH_LONG).show()
            activity.loadingView.visibility = android.view.View.GONE
            OrderDetailActivity.resetPayButton(activity)
            activity.loadOrder()
        }
    }
}
