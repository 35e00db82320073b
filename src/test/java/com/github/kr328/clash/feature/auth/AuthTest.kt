/*
 * Drives the register, login, password-reset and backup-QR screens end to end against a local
 * PanelServer, whose URL reaches the app through the panel.url system property. Verification codes
 * are read back from the server's mail spool. The await helper pumps the main looper until
 * background work has posted its result, so assertions run only after a screen has finished or
 * toasted. The signUp helper creates accounts directly through UserRepository, so a test can begin
 * signed out with an existing user.
 */
package com.github.kr328.clash.feature.auth

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.analytics.CacheInitializer
import app.api.UserRepository
import app.common.DeviceInfo
import app.functions.AppUtils
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.nodes.NodeSelectionActivity
import io.github.g00fy2.quickie.QRScannerActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import java.nio.file.Files
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private lateinit var panel: PanelServer

    @Before
    fun startPanel() {
        // Port 0 takes any free port, so the URL has to be read back and published as the
        // panel.url property, which stopPanel clears again.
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
        // Polls for up to 15 seconds and idles the paused main looper each round so that posted
        // callbacks run; on timeout, check throws IllegalStateException naming what was awaited.
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The newest code the stand-in mailed to [email], once there are [count] of them. */
    private fun mailedCode(email: String, count: Int = 1): String {
        // Each spool line is one JSON object with email and code, and the file is read again on
        // every poll. last() takes the newest code once count mails exist, so an account's second
        // code is requested with count 2.
        fun mails() = Files.readAllLines(panel.mailSpool()).map(::JSONObject).filter { it.getString("email") == email }
        await("code mail $count to $email") { mails().size >= count }
        return mails().last().getString("code")
    }

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun login(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun awaitSignedIn(login: LoginActivity) {
        // The login screen finishes on success, and the OK result plus a stored session tell a
        // sign-in apart from a plain close.
        await("login result") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertNotNull(UserRepository.getSession())
    }

    /** An account made through the app's own repository calls, signed out again. */
    private fun signUp(email: String, password: String) {
        val context = RuntimeEnvironment.getApplication()
        runBlocking {
            UserRepository.instance.sendRegisterCode(email).getOrThrow()
            UserRepository.instance.registerAndLogin(email, password, null, mailedCode(email), false,
                DeviceInfo.buildDeviceHeaders(context), DeviceInfo.getUserAgent(context)).getOrThrow()
        }
        // Clearing the session leaves the account on the server but signs the app out, which is
        // the state the later login screens start from.
        UserRepository.clearSession()
    }

    @Test
    fun newUserRegistersLogsOutAndLogsInByPasswordAndCode() {
        val email = "new@example.com"
        val reg = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        reg.emailInput.setText(email)
        reg.sendCodeButton.performClick()
        val code = mailedCode(email)
        await("code sent toast") { toast() == reg.getString(R.string.toast_code_sent) }
        reg.codeInput.setText(code)
        reg.passwordInput.setText("abcdefgh")
        reg.confirmPasswordInput.setText("abcdefgh")
        reg.click(R.id.button_register)
        // The register checks fail one at a time: the terms box first, then the password format.
        // abcdefgh is rejected by the format rule, while abc12345 passes.
        assertEquals(reg.getString(R.string.toast_tos_required), toast())
        reg.tosCheckbox.isChecked = true
        reg.click(R.id.button_register)
        assertEquals(reg.getString(R.string.toast_pw_format_wrong), toast())
        reg.passwordInput.setText("abc12345")
        reg.confirmPasswordInput.setText("abc12345")
        reg.click(R.id.button_register)
        // Success finishes the screen, starts the node list and sets the freshly_registered
        // preference.
        await("node list") { reg.isFinishing }
        assertEquals(reg.getString(R.string.toast_reg_success), toast())
        assertEquals(NodeSelectionActivity::class.java.name, shadowOf(reg).nextStartedActivity.component?.className)
        assertTrue(AppUtils.preferences!!.getBoolean("freshly_registered", false))

        UserRepository.clearSession()

        // A wrong password: the panel's message becomes the app's own.
        var login = login()
        // The login screen comes up with the registered email already filled in, so only the
        // password is typed.
        assertEquals(email, login.emailInput.text.toString())
        login.passwordInput.setText("wrong-pass1")
        login.click(R.id.button_login)
        // isLoading returns to false once the failed request is done, which is when the error
        // toast exists.
        await("error toast") { !login.isLoading }
        assertEquals(login.getString(R.string.auth_invalid_credentials), toast())
        login.passwordInput.setText("abc12345")
        login.click(R.id.button_login)
        awaitSignedIn(login)

        UserRepository.clearSession()
        login = login()
        // In code mode the login code is the account's second mail, because the first one was the
        // registration code.
        login.click(R.id.button_toggle_mode)
        assertTrue(login.isCodeMode)
        login.sendCodeButton.performClick()
        login.codeInput.setText(mailedCode(email, 2))
        await("code sent toast") { toast() == login.getString(R.string.auth_code_sent) }
        login.click(R.id.button_login)
        awaitSignedIn(login)
    }

    @Test
    fun forgottenPasswordIsResetByCode() {
        val email = "reset@example.com"
        signUp(email, "old12345")

        val forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        forgot.emailInput.setText(email)
        forgot.sendCodeButton.performClick()
        // signUp used the first code mail, so the reset code is the second.
        forgot.codeInput.setText(mailedCode(email, 2))
        forgot.passwordInput.setText("new12345")
        forgot.confirmPasswordInput.setText("new12345x")
        forgot.click(R.id.button_reset)
        // A confirmation that differs from the new password gives this error toast, and the screen
        // stays open for another try.
        assertEquals(forgot.getString(R.string.on_error_code_0x00032775), toast())
        forgot.confirmPasswordInput.setText("new12345")
        forgot.click(R.id.button_reset)
        await("reset") { forgot.isFinishing }
        assertEquals(forgot.getString(R.string.on_error_code_0x00032225), toast())

        // Signing in with new12345 afterwards shows that the password really changed on the
        // server.
        val login = login()
        assertEquals(email, login.emailInput.text.toString())
        login.passwordInput.setText("new12345")
        login.click(R.id.button_login)
        awaitSignedIn(login)
    }

    /**
     * Builds the JSON text that a backup QR code carries. The password is encrypted with AES-GCM
     * (128-bit tag) under a 256-bit key, derived from secret by PBKDF2-HMAC-SHA256 with 1000
     * iterations. Salt, IV and ciphertext are written as unpadded URL-safe Base64. Salt and IV are
     * fixed byte sequences, so the same inputs give the same text, and the login screen has to
     * derive the same key from the passphrase to recover the password.
     */
    private fun backup(email: String, password: String, secret: String): String {
        val salt = ByteArray(16) { it.toByte() }
        val iv = ByteArray(12) { (it + 7).toByte() }
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(secret.toCharArray(), salt, 1000, 256)).encoded
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        val b64 = Base64.getUrlEncoder().withoutPadding()
        return JSONObject().put("schema", "vpn6-auth-backup").put("version", 1).put("email", email)
            .put("salt", b64.encodeToString(salt)).put("iv", b64.encodeToString(iv)).put("iterations", 1000)
            .put("ciphertext", b64.encodeToString(cipher.doFinal(password.toByteArray()))).toString()
    }

    private fun scan(login: LoginActivity, text: String) {
        login.click(R.id.button_scan)
        // The scan button launches the scanner for a result. Feeding back a quickie-value extra
        // with RESULT_OK simulates a successful scan, and idling lets the result handler run.
        val scanner = shadowOf(login).nextStartedActivityForResult
        assertEquals(QRScannerActivity::class.java.name, scanner.intent.component?.className)
        shadowOf(login).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra("quickie-value", text))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first search for the first EditText in a view tree, used to reach the passphrase field
     * inside the dialog.
     */
    private fun View.editText(): EditText? =
        this as? EditText ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).editText() } }

    @Test
    fun authBackupQrCodeLogsIn() {
        val email = "qr@example.com"
        signUp(email, "qr123456")
        val login = login()

        scan(login, "https://example.com/not-a-backup")
        // Scanned text that is not backup JSON is refused with a toast.
        assertEquals(login.getString(R.string.auth_backup_not_recognized), toast())

        scan(login, backup(email, "qr123456", "backup-secret"))
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        val input = dialog.window!!.decorView.editText()!!
        input.setText("not-the-secret")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(login.getString(R.string.auth_backup_decrypt_failed), toast())
        // A wrong passphrase keeps the dialog open for another try. The right one closes it, fills
        // in the decrypted password and signs in.
        assertTrue(dialog.isShowing)
        input.setText("backup-secret")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("qr123456", login.passwordInput.text.toString())
        awaitSignedIn(login)
    }
}
