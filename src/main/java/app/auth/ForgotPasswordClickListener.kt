/*
 * Validates the forgot-password form on click and hands the network work to coroutines on the
 * activity's lifecycle scope. The action number fixed at construction picks the branch. The
 * send-code branch disables the button before launching, and the reset branch turns on loading.
 * The launched coroutines undo these on failure.
 */
package app.auth

import com.github.kr328.clash.R
import android.util.Patterns
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.functions.AppUtils
import com.github.kr328.clash.feature.auth.ForgotPasswordActivity
import kotlinx.coroutines.launch

/**
 * Single click listener class shared by the interactive views in [ForgotPasswordActivity].
 *
 * - 0             → finish the screen
 * - 1             → [sendCodeCoroutine]
 * - anything else → [resetPasswordCoroutine]
 */
class ForgotPasswordClickListener(
    private val activity: ForgotPasswordActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 ->
                activity.finish()

            1 -> {
                AppUtils.hideKeyboardFrom(activity)
                val email = activity.emailInput.text.toString().trim()
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    activity.showToast(R.string.on_error_code_0x00032776)
                    return
                }
                // Disabled before the request so repeated taps cannot send twice.
                // sendCodeCoroutine re-enables it on failure; otherwise the countdown does after
                // 60 seconds.
                activity.sendCodeButton.isEnabled = false
                activity.sendCodeButton.text = activity.getString(R.string.on_error_code_0x0003277a)
                activity.lifecycleScope.launch {
                    activity.sendCodeCoroutine(email)
                }
            }

            else -> {
                AppUtils.hideKeyboardFrom(activity)
                // Email and code are trimmed. Password and confirmation are compared exactly as
                // typed, so spaces count.
                val email = activity.emailInput.text.toString().trim()
                val code = activity.codeInput.text.toString().trim()
                val password = activity.passwordInput.text.toString()
                val confirm = activity.confirmPasswordInput.text.toString()

                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    activity.showToast(R.string.on_error_code_0x00032776); return
                }
                // The code must be exactly six digits, so "12345" and "12a456" are both rejected.
                if (code.length != 6 || !code.all { it.isDigit() }) {
                    activity.showToast(R.string.on_error_code_0x00032773); return
                }
                // Only a minimum length of 8 is enforced; "1234567" fails and "12345678" passes.
                if (password.length < 8) {
                    activity.showToast(R.string.on_error_code_0x00032779); return
                }
                if (password != confirm) {
                    activity.showToast(R.string.on_error_code_0x00032775); return
                }

                // resetPasswordCoroutine clears loading only on failure. On success it finishes
                // the activity.
                activity.setLoading(true)
                activity.lifecycleScope.launch {
                    activity.resetPasswordCoroutine(email, code, password)
                }
            }
        }
    }
}
