/*
 * Routes clicks on the login screen by a fixed action number. The actions open the register or
 * reset screens, flip between code and password login, request a login code, validate and submit
 * credentials, or start the code scanner. Submitting and scanning return early while the activity
 * reports loading, so a tap during a request does nothing. Network work runs in coroutines on the
 * activity's lifecycle scope. The login call itself is passed as a block to performLogin together
 * with the email.
 */
package app.auth

import com.github.kr328.clash.R
import android.content.Intent
import android.util.Patterns
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.functions.AppUtils
import com.github.kr328.clash.feature.auth.ForgotPasswordActivity
import com.github.kr328.clash.feature.auth.LoginActivity
import com.github.kr328.clash.feature.auth.RegisterActivity
import io.github.g00fy2.quickie.config.BarcodeFormat
import io.github.g00fy2.quickie.config.ScannerConfig
import kotlinx.coroutines.launch

/**
 * Single click listener for the interactive views in [LoginActivity].
 *
 * - 0             → [RegisterActivity]
 * - 1             → [ForgotPasswordActivity]
 * - 2             → toggle login mode
 * - 3             → [sendLoginCodeCoroutine]
 * - 4             → [emailLoginCoroutine] / [passwordLoginCoroutine]
 * - anything else → launch the code scanner
 */
class LoginClickListener(
    private val activity: LoginActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 ->
                activity.startActivity(
                    Intent(activity, RegisterActivity::class.java)
                )

            1 ->
                activity.startActivity(
                    Intent(activity, ForgotPasswordActivity::class.java)
                )

            // Flips the mode. Which inputs are checked on submit depends on isCodeMode at the
            // moment of the click.
            2 ->
                activity.setCodeMode(!activity.isCodeMode)

            3 -> {
                AppUtils.hideKeyboardFrom(activity)
                val email = activity.emailInput.text.toString().trim()
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    activity.showToast(R.string.on_error_code_0x00032776)
                    return
                }
                // Disabled before launching so repeated taps do not send the request twice.
                activity.sendCodeButton.isEnabled = false
                activity.sendCodeButton.text = activity.getString(R.string.on_error_code_0x0003277a)
                activity.lifecycleScope.launch {
                    sendLoginCodeCoroutine(activity,email)
                }
            }

            4 -> {
                // Ignores submits while a login is already in progress.
                if (activity.isLoading) return
                AppUtils.hideKeyboardFrom(activity)
                val email = activity.emailInput.text.toString().trim()
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    activity.showToast(R.string.on_error_code_0x00032776)
                    return
                }
                // Code mode needs a six-digit numeric code. Password mode only needs a non-empty
                // password, which is not trimmed, so a single space passes.
                if (activity.isCodeMode) {
                    val code = activity.codeInput.text.toString().trim()
                    if (code.length != 6 || !code.all { it.isDigit() }) {
                        activity.showToast(R.string.on_error_code_0x00032773)
                        return
                    }
                    // The login call is handed to performLogin as a block rather than launched
                    // here.
                    activity.performLogin(email) {
                        emailLoginCoroutine(email, code, activity)
                    }
                } else {
                    val password = activity.passwordInput.text.toString()
                    if (password.isEmpty()) {
                        activity.showToast(R.string.on_error_code_0x00032778)
                        return
                    }
                    activity.performLogin(email) {
                        passwordLoginCoroutine(email, password, activity)
                    }

                }
            }

            else -> {
                if (activity.isLoading) return
                AppUtils.hideKeyboardFrom(activity)
                // Scan for every supported code format
                val formats = listOf(BarcodeFormat.FORMAT_ALL_FORMATS)
                // The scan result comes back through the callback registered with scanLauncher on
                // the activity.
                activity.scanLauncher.launch(ScannerConfig.build { setBarcodeFormats(formats) })
            }
        }
    }
}
