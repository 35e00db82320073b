package com.github.kr328.clash.feature.auth

import android.app.Activity
import android.os.Looper
import android.view.View
import app.analytics.CacheInitializer
import app.api.UserRepository
import app.common.DeviceInfo
import com.github.kr328.clash.R
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowToast
import stubs.panel.PanelServer
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private lateinit var panel: PanelServer

    @Before
    fun startPanel() {
        panel = PanelServer.start(0)
        System.setProperty("panel.url", panel.baseUrl())
        CacheInitializer.initialize(RuntimeEnvironment.getApplication())
    }

    @After
    fun stopPanel() {
        System.clearProperty("panel.url")
        panel.stop()
    }

    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The newest code the stand-in mailed to [email], once there are [count] of them. */
    private fun mailedCode(email: String, count: Int = 1): String {
        fun mails() = Files.readAllLines(panel.mailSpool()).map(::JSONObject).filter { it.getString("email") == email }
        await("code mail $count to $email") { mails().size >= count }
        return mails().last().getString("code")
    }

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun forgottenPasswordIsResetByCode() {
        val email = "reset@example.com"
        val context = RuntimeEnvironment.getApplication()
        runBlocking {
            UserRepository.instance.fetchAnnouncementsAll(email).getOrThrow()
            UserRepository.instance.registerAndLogin(email, "old12345", null, mailedCode(email), false,
                DeviceInfo.buildDeviceHeaders(context), DeviceInfo.getUserAgent(context)).getOrThrow()
        }
        UserRepository.clearSession()

        val forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        forgot.emailInput.setText(email)
        forgot.sendCodeButton.performClick()
        forgot.codeInput.setText(mailedCode(email, 2))
        forgot.passwordInput.setText("new12345")
        forgot.confirmPasswordInput.setText("new12345x")
        forgot.click(R.id.button_reset)
        assertEquals(forgot.getString(R.string.on_error_code_0x00032775), toast())
        forgot.confirmPasswordInput.setText("new12345")
        forgot.click(R.id.button_reset)
        await("reset") { forgot.isFinishing }
        assertEquals(forgot.getString(R.string.on_error_code_0x00032225), toast())

        runBlocking {
            val headers = DeviceInfo.buildDeviceHeaders(context)
            val ua = DeviceInfo.getUserAgent(context)
            assertFalse(UserRepository.loginWithPassword(email, "old12345", headers, ua).isSuccess)
            assertTrue(UserRepository.loginWithPassword(email, "new12345", headers, ua).isSuccess)
        }
    }
}
