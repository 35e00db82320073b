/*
 * Exercises the node list for free, freshly registered, trial and guest accounts against a local
 * PanelServer, with RemoteService bound in-process so the list can reach the core. open waits
 * until at least one Node row exists. rowOf forces a layout so view holders exist before they are
 * clicked. The tests cover grouping and lock states, the upsell and onboarding sheets, and the
 * speed test with its cached delays. They also cover handing the chosen node back as the screen's
 * result.
 */
package com.github.kr328.clash.feature.nodes

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.NodeLockSheet
import app.adapter.OnboardingSheet
import app.adapter.ProviderListAdapter
import app.analytics.CacheInitializer
import app.api.UserRepository
import app.common.BusinessCache
import app.functions.AppUtils
import app.proxy.CountryHeader
import app.proxy.Node
import app.proxy.SectionHeader
import com.github.kr328.clash.HomeHost
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.auth.LoginActivity
import com.github.kr328.clash.feature.vip.VipPlansActivity
import com.github.kr328.clash.service.RemoteService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.panel.PanelServer
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class NodesTest {
    private lateinit var panel: PanelServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        CacheInitializer.initialize(app)
        // The core service that CoroutineHelper binds, answering in this process.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, RemoteService::class.java),
            Robolectric.buildService(RemoteService::class.java).create().get().onBind(null),
        )
        // setUp signs up a free account, so each test starts logged in unless it clears or
        // replaces the session.
        panel = PanelServer.start(0)
        System.setProperty("panel.url", panel.baseUrl())
        HomeHost.signUp("nodes@example.com", panel)
    }

    @After
    fun tearDown() {
        UserRepository.clearSession()
        System.clearProperty("panel.url")
        panel.stop()
    }

    /**
     * Polls with a 10-second limit. One more idle runs after the condition holds, so work it
     * triggered is flushed before the assertions.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(): NodeSelectionActivity {
        val activity = Robolectric.buildActivity(NodeSelectionActivity::class.java).setup().get()
        waitFor { adapter(activity).items.any { it is Node } }
        return activity
    }

    private fun adapter(activity: NodeSelectionActivity) =
        activity.findViewById<RecyclerView>(R.id.nodes_list).adapter as ProviderListAdapter

    private fun rowOf(activity: NodeSelectionActivity, item: Any?): android.view.View {
        val list = activity.findViewById<RecyclerView>(R.id.nodes_list)
        // measure(0, 0) passes UNSPECIFIED specs, and a 10000 px tall layout lets rows far down
        // the list bind, so the view holder lookup finds them.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 10000)
        return list.findViewHolderForAdapterPosition(adapter(activity).items.indexOf(item))!!.itemView
    }

    @Test
    fun freeUserSeesLockStatesAndPicksUsableNode() {
        val activity = open()
        val items = adapter(activity).items
        // A free user may use the free server (in /user/server/fetch); the others are locked by tier,
        // the trial server with lock state 3, and their countries start collapsed.
        val usable = items.filterIsInstance<Node>().map { it.entry }
        assertEquals(listOf("香港 01" to 1), usable.map { it.displayName to it.lockState })
        assertEquals(SectionHeader("你能连接的节点", "1 个节点可用"), items.first())
        assertEquals(setOf("JP", "US", "SG", "TW"), items.filterIsInstance<CountryHeader>().map { it.countryCode }.toSet())
        assertTrue(items.filterIsInstance<CountryHeader>().all { it.collapsed })

        // A locked country opens on a tap; its node opens the upsell sheet, whose button leads to the plans.
        rowOf(activity, items.filterIsInstance<CountryHeader>().first { it.countryCode == "TW" }).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val trial = adapter(activity).items.filterIsInstance<Node>().first { it.entry.displayName == "台湾 试用" }
        assertEquals(3, trial.entry.lockState)
        // Tapping a locked node does not select it; it shows the sheet tagged upgrade.
        rowOf(activity, trial).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("upgrade") as NodeLockSheet
        assertEquals(activity.getString(R.string.node_lock_title, "台湾 试用"), sheet.requireView().findViewById<TextView>(R.id.lock_sheet_title).text)
        sheet.requireView().findViewById<TextView>(R.id.lock_sheet_primary_btn).performClick()
        assertEquals(VipPlansActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The usable node goes to the node screen, whose pick is the list's result for the home screen.
        rowOf(activity, adapter(activity).items.first { it is Node && it.entry.lockState == 1 }).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SubscriptionNodesActivity::class.java.name, started.component!!.className)
        // FLAG_ACTIVITY_FORWARD_RESULT passes the node screen's result to whoever started this
        // list, which is why the list can finish itself right away.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT != 0)
        assertTrue(activity.isFinishing)
        // The recorded intent is replayed into a real SubscriptionNodesActivity to check what it
        // returns.
        val node = Robolectric.buildActivity(SubscriptionNodesActivity::class.java, started).setup().get()
        node.findViewById<TextView>(R.id.subscription_node_use).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(node).resultCode)
        assertEquals("香港 01", shadowOf(node).resultIntent.getStringExtra("selected_proxy"))
    }

    @Test
    fun speedTestProbesUsableNodes() {
        // The free server of the panel stand-in listens on 127.0.0.1:20001.
        ServerSocket(20001, 50, InetAddress.getByName("127.0.0.1")).use {
            val activity = open()
            activity.findViewById<TextView>(R.id.speed_test_btn).performClick()
            // The wait ends once a node reaches delayState 4; the listening socket gives the probe
            // something to connect to.
            waitFor { adapter(activity).items.any { it is Node && it.entry.delayState == 4 } }
            // single() holds because the free user has one usable Node row while the other
            // countries stay collapsed.
            val probed = adapter(activity).items.filterIsInstance<Node>().single().entry
            assertTrue(probed.delayMs!! in 1..3000)
            assertEquals(activity.getString(R.string.node_latency_ms, probed.delayMs), rowOf(activity, Node(probed)).findViewById<TextView>(R.id.node_latency).text)
            // The delay is also stored in BusinessCache under node_speed_test_delays, keyed by the
            // node id as a string.
            assertNotNull(BusinessCache.readObject("node_speed_test_delays")!!.value.optJSONObject("delays")!!.opt(probed.id.toString()))
            assertEquals(activity.getString(R.string.node_diagnostic_last_test_label, activity.getString(R.string.node_diagnostic_last_test_just_now)),
                activity.findViewById<TextView>(R.id.diagnostic_last_test).text)
        }
    }

    @Test
    fun onboardingAfterRegistrationLeadsToPlans() {
        // As registration leaves it (RegisterClickListener).
        AppUtils.preferences!!.edit().putBoolean("freshly_registered", true).apply()
        val activity = open()
        val sheet = activity.supportFragmentManager.findFragmentByTag("onboarding") as OnboardingSheet
        val next = sheet.requireView().findViewById<TextView>(R.id.sheet_primary_btn)
        // Two clicks step past the first two pages, and the third title carries 50. One more click
        // leaves the sheet for the plans.
        next.performClick()
        next.performClick()
        assertEquals(activity.getString(R.string.onboarding_step3_title, 50), sheet.requireView().findViewById<TextView>(R.id.sheet_title).text)
        next.performClick()
        assertEquals(VipPlansActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The flag is used up: a new screen shows no sheet.
        val again = open()
        assertEquals(null, again.supportFragmentManager.findFragmentByTag("onboarding"))
    }

    @Test
    fun accountRegisteredWithATrialShowsTheTrialChip() {
        // A stand-in started with a 30-minute trial grants it to the account registered on it.
        panel.stop()
        System.setProperty("panel.trial.minutes", "30")
        // The trial property is needed only while the server starts, so it is cleared in finally
        // even if start throws.
        panel = try { PanelServer.start(0) } finally { System.clearProperty("panel.trial.minutes") }
        System.setProperty("panel.url", panel.baseUrl())
        // The free account from setUp belonged to the stopped server, so a new account is
        // registered here, and the chip shows the 30 minutes it was granted.
        HomeHost.signUp("trial@example.com", panel)
        val chip = open().findViewById<TextView>(R.id.trial_chip)
        assertEquals(android.view.View.VISIBLE, chip.visibility)
        assertEquals("试用剩余 30 分钟", chip.text.toString())
    }

    @Test
    fun guestGetsLoginInsteadOfNodes() {
        // Dropping setUp's session makes this a guest. The list shows the not-logged-in empty
        // state and the guest container rather than the network error layout, and the secondary
        // button leads to login.
        UserRepository.clearSession()
        val activity = Robolectric.buildActivity(NodeSelectionActivity::class.java).setup().get()
        waitFor { activity.findViewById<TextView>(R.id.empty_state).text == activity.getString(R.string.node_empty_not_logged_in) }
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(R.id.guest_state_container).visibility)
        assertEquals(android.view.View.GONE, activity.findViewById<android.view.View>(R.id.network_error_layout).visibility)
        activity.findViewById<TextView>(R.id.guest_secondary_btn).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
