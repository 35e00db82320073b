/*
 * Covers account features of the user centre and related screens against a PanelServer started per
 * test: own data, gift card redemption, logout, password change, device removal and the plan
 * label. Each test signs up through HomeHost with this device's id, then acts through the UI. Some
 * results are confirmed by calling the panel's HTTP API directly with HttpURLConnection, bypassing
 * the app. A local waitFor pumps the main looper while background work runs.
 */
package com.github.kr328.clash.feature.profile

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.analytics.CacheInitializer
import app.api.UserRepository
import app.common.DeviceIdProvider
import app.ui.account.Item
import app.ui.account.PlanViewHolder
import com.github.kr328.clash.HomeHost
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.auth.LoginActivity
import com.github.kr328.clash.feature.settings.ChangePasswordActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.panel.PanelServer
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var app: Application
    private lateinit var panel: PanelServer
    /**
     * signInElsewhere and loginStatus sign in with this email and password. They rely on signUp
     * having created the account that accepts them.
     */
    private val email = "reader@example.com"
    private val password = "secret123"

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        CacheInitializer.initialize(app)
        panel = PanelServer.start(0)
        System.setProperty("panel.url", panel.baseUrl())
    }

    @After
    fun tearDown() {
        UserRepository.clearSession()
        System.clearProperty("panel.url")
        panel.stop()
    }

    // A user made through the app's own register path, signed in on this device.
    private fun signUp() = HomeHost.signUp(
        email, panel, headers = mapOf("X-Device-Id" to DeviceIdProvider.getOrCreateDeviceId(app), "X-Device-Name" to "Phone A"),
    )

    /**
     * Sends a JSON POST and returns the open connection. Nothing is read here; callers read
     * responseCode or inputStream to get the answer, and use closes the request body stream once
     * written.
     */
    private fun post(path: String, body: JSONObject, headers: Map<String, String>): HttpURLConnection =
        (URL(panel.baseUrl() + path).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            headers.forEach { (k, v) -> setRequestProperty(k, v) }
            outputStream.use { it.write(body.toString().toByteArray()) }
        }

    // Another phone signs in to the same account; its session token is returned.
    private fun signInElsewhere(): String {
        val answer = post("/api/v1/passport/auth/login", JSONObject().put("email", email).put("password", password),
            mapOf("X-Device-Id" to "phone-b", "X-Device-Name" to "Phone B"))
        // The login answer nests the session token under data.auth_token.
        return JSONObject(answer.inputStream.readBytes().decodeToString()).getJSONObject("data").getString("auth_token")
    }

    /**
     * Sends the raw token as the Authorization header to the user info endpoint. The tests expect
     * 200 for a live session and 401 for a revoked one.
     */
    private fun infoStatus(token: String) =
        (URL(panel.baseUrl() + "/api/v1/user/info").openConnection() as HttpURLConnection)
            .apply { setRequestProperty("Authorization", token) }.responseCode

    private fun loginStatus(pw: String) =
        post("/api/v1/passport/auth/login", JSONObject().put("email", email).put("password", pw), emptyMap()).responseCode

    /**
     * Polls the condition with a 10 000 ms deadline, after which check throws. Each round idles
     * the main looper, then sleeps 20 ms so network threads can finish.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun userCentre() = Robolectric.buildActivity(UserCenterActivity::class.java).setup().get()

    private fun UserCenterActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    // The user centre shows the signed-in user's own plan, traffic and counters from the panel.
    @Test
    fun userCentreShowsOwnData() {
        signUp()
        val screen = userCentre()
        // The coupons text is also required to be non-empty, so every field asserted below has
        // been filled, not just the device count.
        waitFor { screen.text(R.id.user_center_device_count) == "1 / 1" && screen.text(R.id.user_center_coupons).isNotEmpty() }
        assertEquals(email, screen.text(R.id.user_center_nickname))
        assertEquals("免费用户", screen.text(R.id.user_center_plan))
        assertEquals("10.00 GB", screen.text(R.id.user_center_traffic))
        assertEquals("已邀请 0 人", screen.text(R.id.user_center_invites))
        assertEquals("优惠券 0 张", screen.text(R.id.user_center_coupons))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.user_center_sync_hint).visibility)
    }

    // A seeded gift card redeems once from the user centre's code dialog; the account is
    // refreshed with its traffic, and the same code is refused the second time.
    @Test
    fun giftCardRedeemsOnce() {
        signUp()
        val screen = userCentre()
        fun redeem(code: String): String {
            // The toast is reset so the wait below only sees this redemption's toast. Otherwise
            // the first redemption's toast would satisfy the second wait at once.
            ShadowToast.reset()
            screen.findViewById<View>(R.id.user_center_redeem).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.code_dialog_input).setText(code)
            dialog.findViewById<View>(R.id.code_dialog_confirm).performClick()
            assertFalse(dialog.isShowing)
            waitFor { toast() != null }
            return toast()
        }
        assertEquals("兑换成功，已增加 50 GB 流量", redeem("GIFT-0050"))
        // transfer_enable is in bytes. 60L shl 30 is 60 × 2^30 = 64 424 509 440, the 10 GB start
        // plus the card's 50 GB. In Kotlin, infix shl binds tighter than ==.
        waitFor { UserRepository.getUserInfo()!!.optLong("transfer_enable") == 60L shl 30 }
        assertEquals("礼品卡无效或已被使用", redeem("GIFT-0050"))
    }

    // Logging out from the user centre ends the session and closes the screens.
    @Test
    fun logoutEndsSession() {
        signUp()
        val screen = userCentre()
        screen.findViewById<View>(R.id.user_center_logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { screen.isFinishing }
        // Both the session and the cached user info are gone after logout.
        assertNull(UserRepository.getSession())
        assertNull(UserRepository.getUserInfo())
    }

    // The password changes on the panel; the old one no longer signs in and login opens.
    @Test
    fun changePasswordThroughPanel() {
        signUp()
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        screen.currentInput.setText(password)
        screen.newInput.setText("newpass456")
        screen.confirmInput.setText("newpass456")
        screen.saveButton.performClick()
        waitFor { toast() != null }
        assertEquals("密码已修改，请重新登录", toast())
        assertNull(UserRepository.getSession())
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertEquals("standalone", next.getStringExtra("auth_mode"))
        // Straight login calls show the panel refused the old password with 400 and accepts the
        // new one.
        assertEquals(400, loginStatus(password))
        assertEquals(200, loginStatus("newpass456"))
    }

    // Another device is removed from the list; its session stops working.
    @Test
    fun removeOtherDevice() {
        signUp()
        // A second device signs in, giving two online devices against a limit of one, so the
        // summary shows the over-limit text.
        val other = signInElsewhere()
        val screen = Robolectric.buildActivity(DevicesActivity::class.java).setup().get()
        // items may hold entries that are not Item, so only Item entries count as devices.
        waitFor { screen.deviceAdapter.items.count { it is Item } == 2 }
        assertEquals("在线 2 / 1 台（已超限）", screen.summary.text.toString())
        // The list is laid out so view holders exist; findViewHolderForAdapterPosition finds
        // nothing otherwise.
        val list = screen.findViewById<RecyclerView>(R.id.device_list).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        // Picks the first device that is not this one, so the removal targets phone-b.
        val row = screen.deviceAdapter.items.indexOfFirst { it is Item && !it.isCurrent }
        (list.findViewHolderForAdapterPosition(row) as PlanViewHolder).actionButton.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { toast() != null && screen.deviceAdapter.items.count { it is Item } == 1 }
        assertEquals("已让所选设备退出登录", toast())
        // phone-b's token is now refused with 401, while this device's session still answers 200.
        assertEquals(401, infoStatus(other))
        assertEquals(200, infoStatus(UserRepository.getSession()!!))
    }

    // The change-password form's rules and the panel's refusal of a wrong current password.
    @Test
    fun changePasswordRefusals() {
        signUp()
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        fun submit(current: String, new: String, confirm: String): String {
            ShadowToast.reset()
            screen.currentInput.setText(current)
            screen.newInput.setText(new)
            screen.confirmInput.setText(confirm)
            screen.saveButton.performClick()
            waitFor { toast() != null }
            return toast()
        }
        // abcdefgh has no digit, so the form refuses it locally.
        assertEquals("新密码至少 8 位，且需同时包含字母和数字", submit(password, "abcdefgh", "abcdefgh"))
        assertEquals("两次输入的新密码不一致", submit(password, "newpass456", "newpass457"))
        // This input passes the form's local checks, so the refusal comes from the panel's check
        // of the current password.
        assertEquals("旧密码有误", submit("wrong0000", "newpass456", "newpass456"))
        // The test waits for the save button to be enabled again before checking the panel
        // directly.
        waitFor { screen.saveButton.isEnabled }
        // After all three refusals, the original password still signs in.
        assertEquals(200, loginStatus(password))
    }

    // The plan label: an active paid plan wins over a trial, a trial over an expired plan.
    @Test
    fun planLabelOrder() {
        // Only create() runs; planLabel is called directly on JSON built here.
        val screen = Robolectric.buildActivity(UserCenterActivity::class.java).create().get()
        val now = System.currentTimeMillis()
        fun label(vararg pairs: Pair<String, Any>) = screen.planLabel(JSONObject(mapOf(*pairs)))
        // vipExpire is compared in milliseconds (now ± 60 000, one minute) and trial_expires_at in
        // seconds (now / 1000 + 60). A premium tier with a future vipExpire wins over a live
        // trial.
        assertEquals("VIP", label("tier" to "premium", "vipExpire" to now + 60_000, "trial_expires_at" to now / 1000 + 60))
        assertEquals("试用", label("trial_expires_at" to now / 1000 + 60, "vipExpire" to now - 60_000))
        // A basic tier whose vipExpire is a minute past gives the expired label.
        assertEquals("已过期", label("tier" to "basic", "vipExpire" to now - 60_000))
        assertEquals("免费用户", label("tier" to "free"))
        assertEquals("免费用户", screen.planLabel(null))
    }
}
