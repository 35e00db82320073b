/*
 * Runs UserRepository against a local PanelServer under Robolectric. One test covers a whole
 * account path: the mailed register code, the stored session, plans, pending-order reuse,
 * checkout, payment and sign-out. The other checks how tier and VIP status are derived from stored
 * user info. Each test starts its own panel and points panel.url at it; tearDown clears the
 * session and stops the panel again.
 */
package app.api

import org.robolectric.RuntimeEnvironment
import app.analytics.CacheInitializer
import app.model.SuccessResult
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    private lateinit var panel: PanelServer

    @Before
    fun setUp() {
        CacheInitializer.initialize(RuntimeEnvironment.getApplication())
        panel = PanelServer.start(0)
        // Every repository request goes to this server while the property is set.
        System.setProperty("panel.url", panel.baseUrl())
    }

    @After
    fun tearDown() {
        // UserRepository is used as a single shared object, so its session would otherwise carry
        // into the next test.
        UserRepository.clearSession()
        System.clearProperty("panel.url")
        panel.stop()
    }

    /**
     * The spool holds one JSON object per line; the last line for the address wins, so a resent
     * code replaces an older one.
     */
    private fun mailedCode(email: String): String =
        panel.mailSpool().toFile().readLines()
            .map { JSONObject(it) }
            .last { it.optString("email") == email }
            .getString("code")

    @Test
    fun registerBuyAndSignOut() = runBlocking {
        val email = "reader@example.com"
        val headers = mapOf("X-Device-Id" to "device-1")
        assertTrue(UserRepository.sendRegisterCode(email).getOrThrow().sent)
        val account = UserRepository.registerAndLogin(
            email, "secret123", null, mailedCode(email), false, headers, "test-agent"
        ).getOrThrow()

        // The session token and the user info are stored and read back from xboard_prefs.
        assertEquals(account.getString("auth_token"), UserRepository.getSession())
        assertEquals(email, UserRepository.getUserInfo()!!.getString("email"))
        assertFalse(UserRepository.isVip())
        assertEquals(AccountType.FREE, UserRepository.getUserTier())

        // The cast fails the test if fetching plans did not succeed.
        val plans = UserRepository.fetchPlansCached() as SuccessResult
        val premium = (0 until (plans.data as JSONArray).length())
            .map { (plans.data as JSONArray).getJSONObject(it) }
            .first { it.optString("tier") == "premium" }
        // No unpaid order exists yet, so this one is new.
        val order = UserRepository.checkPendingOrder(premium.getInt("id"), "monthly").getOrThrow()
        assertFalse(order.reusedPendingOrder)
        // A second purchase while the first is unpaid goes on with that order.
        assertEquals(PendingOrder(order.tradeNo, true), UserRepository.checkPendingOrder(premium.getInt("id"), "yearly").getOrThrow())
        assertTrue(UserRepository.checkout(1, order.tradeNo).getOrThrow() is Redirect)
        // Payment is marked on the panel side only; the client learns of it through the next
        // snapshot refresh.
        assertTrue(panel.markOrderPaid(order.tradeNo))

        UserRepository.refreshUserSnapshot(null).getOrThrow()
        assertTrue(UserRepository.isVip())
        assertEquals(AccountType.PREMIUM, UserRepository.getUserTier())
        assertEquals(3, UserRepository.fetchOrderStatus(order.tradeNo).getOrThrow())

        UserRepository.clearSession()
        assertNull(UserRepository.getSession())
        assertFalse(UserRepository.isVip())
        // With no session token left, the refresh fails instead of reading the old account.
        assertTrue(UserRepository.refreshUserSnapshot(null).isFailure)
    }

    @Test
    fun tierAndVipFromStoredInfo() {
        // vipExpire is compared in milliseconds, trial_expires_at in seconds, hence now versus now
        // / 1000.
        val now = System.currentTimeMillis()
        // An explicit tier wins; an expired paid plan stays paid but is no longer VIP.
        val expired = JSONObject().put("tier", "pro").put("vipExpire", now - 1000)
        assertEquals(AccountType.PRO, UserRepository.parseTier(expired))
        assertTrue(UserRepository.isPaidPlan(expired))
        assertFalse(UserRepository.isVip(expired))
        // A paid plan that never expires (vipExpire 0) is VIP.
        assertTrue(UserRepository.isVip(JSONObject().put("tier", "basic").put("vipExpire", 0)))
        // Without a tier: isVip means a paid plan, a running trial is TRIAL, anything else FREE.
        assertEquals(AccountType.BASIC, UserRepository.parseTier(JSONObject().put("isVip", true)))
        assertEquals(AccountType.TRIAL, UserRepository.parseTier(JSONObject().put("trial_expires_at", now / 1000 + 600)))
        assertEquals(AccountType.FREE, UserRepository.parseTier(JSONObject().put("trial_expires_at", now / 1000 - 600)))
        assertFalse(UserRepository.isPaidPlan(null))

        // Saved with the current time, the snapshot counts as fresh.
        UserRepository.saveUserInfo(JSONObject().put("tier", "trial"), now)
        assertEquals(AccountType.TRIAL, UserRepository.getUserTier())
        assertFalse(UserRepository.isSnapshotStale())
        // Backdated by 600_000 ms, that is ten minutes, the snapshot counts as stale.
        UserRepository.saveUserInfo(JSONObject().put("tier", "trial"), now - 600_000)
        assertTrue(UserRepository.isSnapshotStale())
    }
}
