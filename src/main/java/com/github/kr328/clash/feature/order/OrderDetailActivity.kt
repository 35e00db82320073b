/*
 * Shows one order, named by the trade_no intent extra, and lets the user pay for it or cancel it.
 * onCreate binds every view into lateinit fields, which the alias properties below expose under
 * other names, and closes at once when the trade number is blank. Each onResume runs
 * OrderDetailRetryLoop when awaitingPayment is set and a plain loadOrder otherwise. The static
 * helpers act on a given activity: resetPayButton restores the pay button, onPaymentSuccess flags
 * the subscription for update and closes, and onPaidWithoutRedirect starts
 * OrderDetailResultHandler.
 */
package com.github.kr328.clash.feature.order

import app.analytics.CacheInitializer
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import app.api.SubscribeUrlResolver
import app.common.ActivityThemeHelper
import app.order.ui.OrderDetailResultHandler
import com.github.kr328.clash.R
import kotlinx.coroutines.launch
import app.order.ui.OrderDetailClickListener as PlanClickListener
import app.order.ui.OrderDetailRetryLoop
import app.order.ui.loadOrder
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Locale

class OrderDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * One formatter is shared by all instances, with minute precision and the default locale
         * taken when the companion is first loaded.
         */
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

        @JvmStatic
        fun resetPayButton(activity: OrderDetailActivity) {
            // Undoes the disabled state that onResume sets before a payment retry loop.
            activity.payButton.isEnabled = true
            activity.payButton.text = activity.getString(R.string.order_detail_pay)
        }

        @JvmStatic
        fun onPaymentSuccess(activity: OrderDetailActivity) {
            SubscribeUrlResolver.markSubscriptionUpdateNeeded()
            Toast.makeText(
                activity,
                R.string.order_detail_payment_success,
                Toast.LENGTH_SHORT
            ).show()
            activity.loading.visibility = View.GONE
            activity.finish()
        }

        /** A checkout settled at once (no payment page): the order is fetched again. */
        @JvmStatic
        fun onPaidWithoutRedirect(activity: OrderDetailActivity) {
            // Runs in this activity's lifecycleScope, so the handler is cancelled if the activity
            // is destroyed first.
            activity.lifecycleScope.launch { OrderDetailResultHandler(activity).handle() }
        }
    }

    /**
     * Filled from the trade_no extra in onCreate; it stays empty only on the path that finishes at
     * once.
     */
    var tradeNo: String = ""
    /**
     * Starts as an empty array; paymentMethods reads and replaces this same field.
     */
    var details: JSONArray = JSONArray()

    /**
     * When true, the next onResume runs the retry loop instead of a plain load; onResume clears it
     * first, so only one resume takes that path.
     */
    var awaitingPayment = false

    lateinit var tradeNoView: TextView
    lateinit var createdAtView: TextView
    lateinit var productView: TextView
    lateinit var amountView: TextView
    lateinit var discountView: TextView
    lateinit var totalView: TextView
    lateinit var discountRow: View
    lateinit var couponView: TextView
    lateinit var couponRow: View
    lateinit var methodView: TextView
    lateinit var methodRow: View
    lateinit var methodGroup: RadioGroup
    lateinit var paymentRow: View
    lateinit var payButton: Button
    lateinit var cancelButton: TextView
    lateinit var loading: ProgressBar
    lateinit var statusLabel: TextView
    lateinit var infoPeriod: TextView
    lateinit var infoPaid: TextView
    lateinit var infoPaidRow: View
    lateinit var paymentEmptyHint: View

    // The names the order loaders in app.order.ui use for the views above
    val statusAmount get() = amountView
    val infoPlan get() = productView
    val infoTradeNo get() = tradeNoView
    val infoCreated get() = createdAtView
    val infoPayment get() = methodView
    val infoPaymentRow get() = methodRow
    val paymentSectionLabel get() = paymentRow
    val paymentGroup get() = methodGroup
    val loadingView get() = loading
    var paymentMethods: JSONArray
        get() = details
        set(value) { details = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityThemeHelper.beforeCreate(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_detail)
        ActivityThemeHelper.afterSetContent(this)
        CacheInitializer.initialize(this)

        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener(PlanClickListener(this@OrderDetailActivity, 0))
        }

        tradeNoView = findViewById(R.id.trade_no)
        createdAtView = findViewById(R.id.created_at)
        productView = findViewById(R.id.product_name)
        amountView = findViewById(R.id.order_amount)
        discountView = findViewById(R.id.discount_amount)
        totalView = findViewById(R.id.total_amount)
        discountRow = findViewById(R.id.discount_row)
        couponView = findViewById(R.id.coupon_amount)
        couponRow = findViewById(R.id.coupon_row)
        methodView = findViewById(R.id.payment_method)
        methodRow = findViewById(R.id.coupon_section)
        methodGroup = findViewById(R.id.payment_methods)
        paymentRow = findViewById(R.id.payment_wrapper)
        payButton = findViewById(R.id.pay_button)
        cancelButton = findViewById(R.id.cancel_button)
        loading = findViewById(R.id.loading)
        statusLabel = findViewById(R.id.status_label)
        infoPeriod = findViewById(R.id.order_period)
        infoPaid = findViewById(R.id.paid_at)
        infoPaidRow = findViewById(R.id.paid_row)
        paymentEmptyHint = findViewById(R.id.payment_empty_hint)

        // orEmpty turns a missing extra into an empty string, which isBlank then treats like a
        // blank one.
        tradeNo = intent.getStringExtra("trade_no").orEmpty()
        if (tradeNo.isBlank()) {
            // Finishing inside onCreate skips onStart and onResume, so no load runs and the pay
            // and cancel listeners are never attached.
            finish()
            return
        }

        payButton.setOnClickListener(PlanClickListener(this, 1))
        cancelButton.setOnClickListener(PlanClickListener(this, 2))
    }

    override fun onResume() {
        super.onResume()
        if (awaitingPayment) {
            awaitingPayment = false

            // The pay button stays disabled while the retry loop runs; resetPayButton is the
            // helper that turns it back on.
            loading.visibility = View.VISIBLE
            payButton.isEnabled = false

            lifecycleScope.launch { OrderDetailRetryLoop(this@OrderDetailActivity).run() }
        } else {
            loadOrder()
        }
    }

    fun loadOrder() {
        loading.visibility = View.VISIBLE
        // This call passes an argument, so it resolves to the imported app.order.ui loadOrder
        // rather than this no-argument member, and it does not recurse.
        lifecycleScope.launch { loadOrder(this@OrderDetailActivity) }
    }
}
