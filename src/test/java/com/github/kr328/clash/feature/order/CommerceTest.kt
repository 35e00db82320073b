/*
 * Drives the purchase flow through the plans, order detail, order history and payment web screens
 * against a PanelServer started per test. setUp points the panel.url system property at the server
 * and initialises the cache before any screen is built. Most steps act through the UI, then
 * confirm the result on the panel with UserRepository calls. tearDown clears the session and the
 * property before stopping the server, so no test inherits another's account or address.
 */
package com.github.kr328.clash.feature.order

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.CacheInitializer
import app.analytics.SessionStore
import app.api.UserRepository
import com.github.kr328.clash.HomeHost
import com.github.kr328.clash.HomeHost.waitFor
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.profile.UserCenterActivity
import com.github.kr328.clash.feature.vip.VipPlansActivity
import com.google.android.material.chip.ChipGroup
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class CommerceTest {
    private lateinit var panel: PanelServer

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port; baseUrl() reports whichever port was bound.
        panel = PanelServer.start(0)
        System.setProperty("panel.url", panel.baseUrl())
        CacheInitializer.initialize(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        UserRepository.clearSession()
        System.clearProperty("panel.url")
        panel.stop()
    }

    /** Registers an account through the app's repository, with the code from the stand-in's mail spool. */
    private fun signUp() {
        // System.nanoTime() gives each call a different address, so repeated sign-ups do not reuse
        // an account.
        HomeHost.signUp("buyer${System.nanoTime()}@example.com", panel)
    }

    /**
     * Returns the controller rather than the activity, so callers such as polling can drive the
     * lifecycle themselves.
     */
    private fun detail(tradeNo: String) = Robolectric.buildActivity(
        OrderDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java).putExtra("trade_no", tradeNo),
    ).setup()

    @Test
    fun buyAPlanSeeItPendingPayAndCancel() {
        signUp()
        val plans = Robolectric.buildActivity(VipPlansActivity::class.java).setup().get()
        val cards = plans.findViewById<LinearLayout>(R.id.vipPlansMainContent)
        // Plans arrive asynchronously, so the card count is only read once at least one card
        // exists.
        waitFor("the plans") { cards.childCount > 0 }
        // Every priced term of the three seeded plans is a card; the best saving (the first plan's
        // yearly term) is picked, so the button offers it.
        assertEquals(9, cards.childCount)
        assertEquals("订阅 ¥150", plans.findViewById<TextView>(R.id.vipTxtSubButton).text.toString())
        // No paid plan yet, so no current-plan card.
        assertEquals(View.GONE, plans.findViewById<View>(R.id.planCurrentPlanCard).visibility)

        plans.findViewById<View>(R.id.vipBtnSubscribe).performClick()
        var opened: Intent? = null
        // nextStartedActivity pops the queued intent, so it is captured into opened inside the
        // condition; reading it a second time would give null.
        waitFor("the new order") { shadowOf(plans).nextStartedActivity?.also { opened = it } != null }
        assertEquals(OrderDetailActivity::class.java.name, opened!!.component!!.className)
        val tradeNo = opened!!.getStringExtra("trade_no")!!

        val order = detail(tradeNo).get()
        // Two payment-method radio buttons are the sign that the order detail has finished
        // loading.
        waitFor("the payment methods") { order.findViewById<RadioGroup>(R.id.payment_methods).childCount == 2 }
        assertEquals("待支付", order.findViewById<TextView>(R.id.status_label).text.toString())
        assertEquals("¥150.00", order.findViewById<TextView>(R.id.order_amount).text.toString())
        assertEquals("年付", order.findViewById<TextView>(R.id.order_period).text.toString())

        // The history screen is opened while the order is still pending, so its single row shows
        // the pending status.
        val history = Robolectric.buildActivity(OrdersActivity::class.java).setup().get()
        val rows = history.findViewById<RecyclerView>(R.id.order_list)
        waitFor("the order history") { rows.childCount == 1 }
        assertEquals("待支付", rows.getChildAt(0).findViewById<TextView>(R.id.tv_status).text.toString())
        // The cancelled filter has nothing to show yet.
        history.findViewById<ChipGroup>(R.id.status_chips).check(R.id.order_chip_cancelled)
        // Idling the main looper runs the work queued by the chip change before the empty state is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.empty_state).visibility)
        assertEquals("没有已取消的订单", history.findViewById<TextView>(R.id.empty_title).text.toString())

        order.findViewById<View>(R.id.pay_button).performClick()
        var page: Intent? = null
        waitFor("the payment page") { shadowOf(order).nextStartedActivity?.also { page = it } != null }
        // The payment page URL is the panel's base URL followed by /pay/ and the trade number.
        assertEquals("${panel.baseUrl()}/pay/$tradeNo", page!!.getStringExtra("url"))
        val web = Robolectric.buildActivity(PayWebViewActivity::class.java, page).setup().get()
        assertEquals(page!!.getStringExtra("url"), shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        // Billing stays unpaid: the order is still pending.
        assertEquals(0, runBlocking { UserRepository.fetchOrderStatus(tradeNo).getOrThrow() })

        order.findViewById<View>(R.id.cancel_button).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the cancelled order") { order.findViewById<TextView>(R.id.status_label).text.toString() == "已取消" }
        assertEquals(View.GONE, order.findViewById<View>(R.id.pay_button).visibility)
        assertEquals(2, runBlocking { UserRepository.fetchOrderStatus(tradeNo).getOrThrow() })
    }

    @Test
    fun loggedOutPurchaseGoesToSignIn() {
        // No signUp runs here, so the plans screen is built with no session.
        val plans = Robolectric.buildActivity(VipPlansActivity::class.java).setup().get()
        waitFor("the plans") { plans.findViewById<LinearLayout>(R.id.vipPlansMainContent).childCount > 0 }
        assertEquals("登录后订阅", plans.findViewById<TextView>(R.id.vipTxtSubButton).text.toString())

        plans.findViewById<View>(R.id.vipBtnSubscribe).performClick()
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertEquals(UserCenterActivity::class.java.name, shadowOf(plans).nextStartedActivity.component!!.className)
    }

    /** Opens [tradeNo]'s detail screen as it is on the way back from the payment page, so it polls the order. */
    private fun polling(tradeNo: String): OrderDetailActivity {
        val controller = detail(tradeNo)
        val order = controller.get()
        waitFor("the payment methods") { order.findViewById<RadioGroup>(R.id.payment_methods).childCount == 2 }
        order.awaitingPayment = true
        controller.pause().resume()
        return order
    }

    @Test
    fun paymentIsConfirmedOnceThePanelHasSettledTheOrder() {
        signUp()
        // An order cancelled on the panel while the screen polls ends the poll unpaid.
        val dropped = runBlocking { UserRepository.checkPendingOrder(2, "monthly").getOrThrow().tradeNo }
        val unpaid = polling(dropped)
        // Cancelling on the panel while the screen polls is what should end the poll without a
        // payment.
        assertTrue(runBlocking { UserRepository.cancelOrder(dropped) }.isSuccess)
        waitFor("the cancelled order") {
            // idleFor advances the main looper clock by 500 ms on each check, letting the screen's
            // timed polls fire; a plain idle would not run delayed work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            unpaid.findViewById<TextView>(R.id.status_label).text.toString() == "已取消"
        }
        assertEquals("暂未确认到支付结果，请稍后刷新订单", ShadowToast.getTextOfLatestToast())
        // An order that ends unpaid leaves the screen open and does not set need_update_sub.
        assertFalse(unpaid.isFinishing)
        assertFalse(SessionStore.preferences!!.getBoolean("need_update_sub", false))

        val tradeNo = runBlocking { UserRepository.checkPendingOrder(2, "monthly").getOrThrow().tradeNo }
        val order = polling(tradeNo)
        // Only a test can have the panel settle an order.
        assertTrue(panel.markOrderPaid(tradeNo))
        // Once the panel reports the order paid, the screen finishes itself, shows a success toast
        // and sets need_update_sub.
        waitFor("the payment confirmation") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            order.isFinishing
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertTrue(SessionStore.preferences!!.getBoolean("need_update_sub", false))

        // With the plan applied, the plans screen shows it and offers a renewal.
        runBlocking { UserRepository.refreshUserSnapshot(null).getOrThrow() }
        val plans = Robolectric.buildActivity(VipPlansActivity::class.java).setup().get()
        waitFor("the plans") { plans.findViewById<LinearLayout>(R.id.vipPlansMainContent).childCount > 0 }
        assertEquals(View.VISIBLE, plans.findViewById<View>(R.id.planCurrentPlanCard).visibility)
        assertEquals("高级套餐", plans.findViewById<TextView>(R.id.planCurrentName).text.toString())
        // The same ¥150 term is offered again, now labelled as a renewal.
        assertEquals("续费 ¥150", plans.findViewById<TextView>(R.id.vipTxtSubButton).text.toString())
    }
}
