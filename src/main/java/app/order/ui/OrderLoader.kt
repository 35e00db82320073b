/*
 * Loads an order and fills in its detail screen, then, for a pending order, loads the payment
 * choices and runs checkout. loadOrder binds the order fields and, when the order is pending,
 * launches loadPaymentMethods. That function rebuilds the radio group and stores the list in
 * `activity.paymentMethods`. Each button's tag carries a method id, which OrderDetailClickListener
 * reads and passes to pay. loadOrder and loadPaymentMethods both set the visibility of the payment
 * group and its empty hint; because loadPaymentMethods runs later, its choice wins.
 */
package app.order.ui

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.api.PaymentNoUrlResult
import app.api.Redirect
import app.api.UserRepository
import app.model.OrderStatus
import app.model.StaleResult
import app.model.SuccessResult
import com.github.kr328.clash.feature.order.OrderDetailActivity
import com.github.kr328.clash.feature.order.PayWebViewActivity
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

/** Fetches the order and fills in the detail screen. */
suspend fun loadOrder(activity: OrderDetailActivity) {
    UserRepository.getOrder(activity.tradeNo).fold(
        onSuccess = { order ->
            val (statusText, colorRes) = when (order.status.ordinal) {
                // Each status is picked by enum ordinal, so this mapping depends on the
                // declaration order of OrderStatus.
                0 -> activity.getString(2131756298) to 2131100364
                1 -> activity.getString(2131756299) to 2131100355
                2 -> activity.getString(2131756295) to 2131100360
                3 -> activity.getString(2131756297) to 2131100354
                4 -> activity.getString(2131756296) to 2131100360
                else -> throw NoWhenBranchMatchedException()
            }
            activity.statusLabel.text = statusText
            activity.statusLabel.setTextColor(ContextCompat.getColor(activity, colorRes))
            activity.statusAmount.text = activity.getString(2131756256, order.totalAmountCents / 100.0)
            val planName = order.planName
            activity.infoPlan.text = if (planName.isBlank()) "-" else planName
            val period = order.period
            activity.infoPeriod.text = when (period) {
                "year_price", "yearly", "yearly_price" -> activity.getString(2131756293)
                "half_year_price", "half_yearly_price", "half_yearly" -> activity.getString(2131756287)
                "onetime", "onetime_price" -> activity.getString(2131756289)
                "quarterly", "quarterly_price", "quarter_price" -> activity.getString(2131756290)
                "three_yearly_price", "three_year_price" -> activity.getString(2131756291)
                "two_yearly_price", "two_year_price" -> activity.getString(2131756292)
                "month_price", "monthly_price", "monthly" -> activity.getString(2131756288)
                else -> if (!period.isBlank()) period else "-"
            }
            activity.infoTradeNo.text = order.tradeNo
            // Timestamps are in seconds
            val createdAt = order.createdAt
            activity.infoCreated.text =
                if (createdAt <= 0L) "" else OrderDetailActivity.dateFormat.format(Date(createdAt * 1000L))
            val paidAt = order.paidAt
            if (paidAt > 0L) {
                // The paid row appears only when a positive paid timestamp exists; otherwise the
                // row is removed from the layout.
                activity.infoPaidRow.visibility = View.VISIBLE
                activity.infoPaid.text =
                    if (paidAt > 0L) OrderDetailActivity.dateFormat.format(Date(paidAt * 1000L)) else ""
            } else {
                activity.infoPaidRow.visibility = View.GONE
            }
            val paymentMethod = order.paymentMethod?.trim()
                ?.takeUnless { it.isBlank() || it.equals("null", ignoreCase = true) }
            val isPending = order.status == OrderStatus.Pending
            val showPayment = !isPending && paymentMethod != null
            activity.infoPaymentRow.visibility = if (showPayment) View.VISIBLE else View.GONE
            if (showPayment) {
                activity.infoPayment.text = paymentMethod
            }
            activity.paymentSectionLabel.visibility = if (isPending) View.VISIBLE else View.GONE
            activity.paymentGroup.visibility = if (isPending) View.VISIBLE else View.GONE
            activity.payButton.visibility = if (isPending) View.VISIBLE else View.GONE
            activity.cancelButton.visibility = if (isPending) View.VISIBLE else View.GONE
            activity.paymentEmptyHint.visibility = View.GONE
            if (isPending) {
                // Methods load in their own coroutine, so loadOrder goes on to hide the loading
                // overlay without waiting for them.
                activity.lifecycleScope.launch { loadPaymentMethods(activity) }
            }
        },
        onFailure = { exception ->
            Toast.makeText(
                activity,
                exception.message ?: activity.getString(2131755246),
                Toast.LENGTH_SHORT
            ).show()
        }
    )
    // Runs after both success and failure, so the overlay is cleared even when the fetch fails.
    activity.loading.visibility = View.GONE
}

/** Fetches the payment methods and shows them as radio buttons. */
suspend fun loadPaymentMethods(activity: OrderDetailActivity) {
    // The fetch runs on the IO dispatcher, and the result is applied to the views back on the
    // caller's context.
    val result = withContext(Dispatchers.IO) { UserRepository.getPaymentMethods() }
    // Stale data is used like fresh data; any other result becomes an empty array, which shows the
    // empty hint. A non-array payload would throw on the cast.
    activity.paymentMethods = when (result) {
        is SuccessResult -> result.data as JSONArray
        is StaleResult -> result.data as JSONArray
        else -> JSONArray()
    }
    // Old buttons are cleared first, so loading again does not duplicate them.
    activity.paymentGroup.removeAllViews()
    if (activity.paymentMethods.length() == 0) {
        activity.paymentGroup.visibility = View.GONE
        activity.paymentEmptyHint.visibility = View.VISIBLE
        // With nothing to pay with, the pay button is disabled and dimmed to half opacity.
        activity.payButton.isEnabled = false
        activity.payButton.alpha = 0.5f
    } else {
        activity.paymentGroup.visibility = View.VISIBLE
        activity.paymentEmptyHint.visibility = View.GONE
        activity.payButton.isEnabled = true
        activity.payButton.alpha = 1.0f
        val length = activity.paymentMethods.length()
        for (index in 0 until length) {
            // Entries that are not JSON objects are skipped. Because the check below uses the raw
            // index, a skipped first entry leaves no button preselected.
            val method = activity.paymentMethods.optJSONObject(index) ?: continue
            // A missing id reads as 0.
            val methodId = method.optInt("id")
            var name = method.optString("name")
            if (name.isBlank()) {
                // A nameless method gets a formatted label built from its id.
                name = activity.getString(2131756286, methodId)
            }
            val button = RadioButton(activity)
            // Each button needs a unique id, so the RadioGroup can track the checked button and
            // findViewById can resolve checkedRadioButtonId.
            button.id = View.generateViewId()
            button.text = name
            // OrderDetailClickListener reads this tag as the method id for checkout.
            button.tag = methodId
            button.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            button.setPadding(
                button.resources.getDimensionPixelSize(2131165840),
                button.resources.getDimensionPixelSize(2131165841),
                button.resources.getDimensionPixelSize(2131165840),
                button.resources.getDimensionPixelSize(2131165841)
            )
            button.setTextColor(ContextCompat.getColor(activity, 2131100361))
            button.buttonTintList = ContextCompat.getColorStateList(activity, 2131100316)
            // The first method is preselected, so tapping pay works without an explicit choice.
            if (index == 0) {
                button.isChecked = true
            }
            activity.paymentGroup.addView(button)
        }
    }
}

/** Starts the payment of the order with the given payment method. */
suspend fun pay(activity: OrderDetailActivity, methodId: Int) {
    // Checkout runs on the IO dispatcher with the chosen method and this order's trade number.
    val result = withContext(Dispatchers.IO) { UserRepository.checkout(methodId, activity.tradeNo) }
    result.fold(
        onSuccess = { payment ->
            when (payment) {
                is PaymentNoUrlResult -> OrderDetailActivity.onPaidWithoutRedirect(activity)
                is Redirect -> {
                    // The flag is set before the payment page opens, marking that a payment is in
                    // progress outside this screen.
                    activity.awaitingPayment = true
                    val intent = Intent(activity, PayWebViewActivity::class.java)
                    intent.putExtra("url", payment.url)
                    intent.putExtra("title", activity.getString(2131756255))
                    activity.startActivity(intent)
                }
            }
        },
        onFailure = { exception ->
            Toast.makeText(
                activity,
                exception.message ?: activity.getString(2131755246),
                Toast.LENGTH_SHORT
            ).show()
            OrderDetailActivity.resetPayButton(activity)
        }
    )
}
