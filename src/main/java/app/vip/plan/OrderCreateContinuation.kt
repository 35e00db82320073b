/*
 * Starts an order for the chosen plan and period from the plans screen, inside the activity's
 * scope. It logs a start event, asks the repository for an order, then unlocks the purchase
 * button. On success it opens the order detail screen; on failure it logs and shows the reason.
 */
package app.vip.plan

import android.content.Intent
import android.widget.Toast
import app.api.UserRepository
import app.text.StringUtils
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.order.OrderDetailActivity
import com.github.kr328.clash.feature.vip.VipPlansActivity
import io.analytics.Analytics

class OrderCreateContinuation(
    private val plan: PlanGroup,
    private val selection: PlanPeriod,
    private val activity: VipPlansActivity
) {
    suspend fun run(): Unit = with(activity) {
        Analytics.track(
            "payment_start",
            mapOf("plan_id" to plan.id.toString(), "period" to selection.def.period)
        )
        val result = UserRepository.instance.checkPendingOrder(plan.id, selection.def.period)
        // Reset before either branch runs, so the button works again after success or failure.
        isPurchasing = false
        purchaseButtonRoot.setEnabled(true)
        result.onSuccess { order ->
            if (order.reusedPendingOrder) {
                // A reused pending order only adds this notice; the detail screen still opens for
                // it.
                Toast.makeText(this, getString(R.string.order_created_already_exists), Toast.LENGTH_SHORT)
                    .show()
            }
            val intent = Intent(this, OrderDetailActivity::class.java)
            intent.putExtra("trade_no", order.tradeNo)
            startActivity(intent)
        }.onFailure { e ->
            val message = e.message
            // The error text is passed through sanitizeParam with 80, and a null message is logged
            // as "unknown".
            Analytics.track(
                "payment_complete",
                mapOf(
                    "result" to "create_order_failed",
                    "plan_id" to plan.id.toString(),
                    "period" to selection.def.period,
                    "error" to (if (message != null) StringUtils.sanitizeParam(80, message) else "unknown")
                )
            )
            Toast.makeText(
                this,
                getString(R.string.order_create_failed_with_reason, e.message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
