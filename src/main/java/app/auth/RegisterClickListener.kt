/*
 * Handles clicks on the registration screen, with one listener per button chosen by the action
 * value: close the screen, request a verification code, or submit the registration. The send-code
 * and register paths check input on the main thread, run the repository call on Dispatchers.IO
 * inside the activity's lifecycleScope, and handle the result back on the main thread. Both paths
 * change the activity's shared fields (isEmailPending, isCodePending, isCountingDown,
 * pendingEmail, job) and then call updateButtons, so button state follows those fields. A
 * successful code request either enters a skip mode that records pendingEmail or starts a
 * 60-second resend countdown held in job. Registration reads that skip state to decide whether to
 * ask the server to skip email verification.
 */
package app.auth

import com.github.kr328.clash.R
import androidx.lifecycle.lifecycleScope
import app.api.EmailVerifySendResult
import app.api.UserRepository
import app.common.DeviceInfo
import app.functions.AppUtils
import app.common.PreferenceStore
import com.github.kr328.clash.feature.auth.RegisterActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the activity and writes its public views and flags directly, so the activity must keep
 * those members accessible.
 */
class RegisterClickListener(
    private val activity: RegisterActivity,
    private val action: Int, // 0: Back, 1: SendCode, other: Register
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        when (action) {
            0 -> activity.finish()
            1 -> { // Send Code
                AppUtils.hideKeyboardFrom(activity)
                val email = activity.emailInput.text.toString().trim()
                // An invalid address only shows a toast and leaves every flag unchanged.
                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    activity.showToast(R.string.toast_email_check_invalid)
                } else {
                    // Set before launching so updateButtons can block a second request while this
                    // one runs; both fold branches clear it.
                    activity.isEmailPending = true
                    activity.updateButtons()
                    activity.sendCodeButton.text = activity.getString(R.string.label_preparing_code)

                    activity.lifecycleScope.launch {
                        // The network call runs on the IO dispatcher; the fold below resumes on
                        // lifecycleScope's main dispatcher, where touching views is allowed.
                        val result = withContext(Dispatchers.IO) {
                            UserRepository.instance.sendRegisterCode(email)
                        }

                        result.fold(
                            onSuccess = { response: EmailVerifySendResult ->
                                activity.isEmailPending = false

                                // If email changed while loading, only refresh the buttons
                                if (activity.emailInput.text.toString().trim() != email) {
                                    activity.updateButtons()
                                    return@fold
                                }

                                if (response.emailVerifySkipAllowed) {
                                    // Skip mode cancels any running countdown, clears the code
                                    // field and records pendingEmail; the register branch later
                                    // asks to skip verification only while isCountingDown is true
                                    // and pendingEmail equals the submitted email.
                                    activity.job?.cancel()
                                    activity.job = null
                                    activity.isCodePending = false
                                    activity.isCountingDown = true
                                    activity.pendingEmail = email
                                    activity.codeInput.setText("")
                                    activity.codeInput.hint = activity.getString(R.string.label_code_skip)
                                    activity.codeNotice.text = activity.getString(R.string.label_code_skip_status)
                                    activity.codeNotice.visibility = android.view.View.VISIBLE
                                    activity.sendCodeButton.text = activity.getString(R.string.button_continue)
                                    activity.showToast(R.string.label_code_skip_toast)
                                    activity.updateButtons()
                                } else {
                                    // Normal mode clears the skip state, so a later registration
                                    // is not sent with skipEmailVerification.
                                    activity.isCountingDown = false
                                    activity.pendingEmail = null
                                    activity.codeInput.hint = activity.getString(R.string.label_code_hint)
                                    activity.codeNotice.text = activity.getString(R.string.label_code_sent)
                                    activity.codeNotice.visibility = android.view.View.VISIBLE
                                    activity.showToast(R.string.toast_code_sent)

                                    // Cancelling the earlier countdown first keeps two loops from
                                    // writing the button text at once; isCodePending stays true
                                    // until the loop ends.
                                    activity.job?.cancel()
                                    activity.isCodePending = true
                                    activity.updateButtons()
                                    activity.job = activity.lifecycleScope.launch {
                                        // The button shows 60, 59, …, 1, about one second each,
                                        // then switches to the resend label; if job is cancelled,
                                        // delay throws and the reset lines below are skipped.
                                        var remaining = 60
                                        while (remaining > 0) {
                                            activity.sendCodeButton.text = activity.getString(R.string.label_resend_timer, remaining)
                                            delay(1000)
                                            remaining -= 1
                                        }
                                        activity.isCodePending = false
                                        activity.job = null
                                        activity.sendCodeButton.text = activity.getString(R.string.button_resend)
                                        activity.updateButtons()
                                    }
                                }
                            },
                            onFailure = { error ->
                                activity.isEmailPending = false
                                if (activity.emailInput.text.toString().trim() != email) {
                                    activity.updateButtons()
                                    return@fold
                                }
                                android.widget.Toast.makeText(activity, error.message ?: activity.getString(R.string.unknown_error), android.widget.Toast.LENGTH_SHORT).show()
                                activity.sendCodeButton.text = if (activity.isCountingDown) activity.getString(R.string.button_continue) else activity.getString(R.string.button_get_code)
                                activity.updateButtons()
                            }
                        )
                    }
                }
            }
            else -> { // Register
                AppUtils.hideKeyboardFrom(activity)
                val email = activity.emailInput.text.toString().trim()
                val code = activity.codeInput.text.toString().trim()
                // Passwords are not trimmed, unlike the other fields, so spaces count toward the
                // length.
                val pw = activity.passwordInput.text.toString()
                val confirm = activity.confirmPasswordInput.text.toString()
                // A blank invite code becomes null.
                val invite = activity.inviteInput.text.toString().trim().takeIf { it.isNotEmpty() }
                val tosChecked = activity.tosCheckbox.isChecked

                // Checks run in order and only the first failure shows its toast; for example,
                // "abcdefg1" passes the password rule but "abcdefgh" fails for lacking a digit.
                if (!tosChecked) {
                    activity.showToast(R.string.toast_tos_required)
                } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    activity.showToast(R.string.toast_email_check_invalid)
                } else if (pw.length < 8 || !pw.any { it.isLetter() } || !pw.any { it.isDigit() }) {
                    activity.showToast(R.string.toast_pw_format_wrong)
                } else if (pw != confirm) {
                    activity.showToast(R.string.toast_pw_not_match)
                } else if (code.isNotEmpty() && (code.length != 6 || !code.all { it.isDigit() })) {
                    activity.showToast(R.string.toast_code_format_wrong)
                } else {
                    // Every failure path below turns loading off again; a success with a token
                    // finishes the activity instead.
                    activity.setLoading(true)

                    activity.lifecycleScope.launch {
                        val result = withContext(Dispatchers.IO) {
                            // An empty code is sent as null rather than as an empty string.
                            val safeCode = code.ifEmpty { null }
                            // True only when skip mode was entered for exactly this email and has
                            // not been reset by an edit.
                            val skipEmailVerification = activity.isCountingDown && activity.pendingEmail == email

                            val headers = DeviceInfo.buildDeviceHeaders(activity)
                            val userAgent = DeviceInfo.getUserAgent(activity)

                            UserRepository.instance.registerAndLogin(
                                email = email,
                                password = pw,
                                inviteCode = invite,
                                emailCode = safeCode,
                                skipEmailVerification = skipEmailVerification,
                                headers = headers,
                                userAgent = userAgent
                            )
                        }

                        result.fold(
                            onSuccess = { json ->
                                val token = json.optString("auth_token").takeIf { it.isNotEmpty() }
                                    ?: json.optString("token").takeIf { it.isNotEmpty() }

                                if (token.isNullOrEmpty()) {
                                    // Without a token the account is treated as created but not
                                    // signed in, so the user stays on this screen.
                                    android.widget.Toast.makeText(activity, activity.getString(R.string.toast_reg_success_need_login), android.widget.Toast.LENGTH_SHORT).show()
                                    activity.setLoading(false)
                                } else {
                                    // Store the registered email
                                    if (!email.isBlank()) {
                                        // Saves the registered email under last_login_email in the
                                        // device_auth store.
                                        PreferenceStore.create(activity.applicationContext, "device_auth").edit().apply {
                                            putString("last_login_email", email)
                                            apply()
                                        }
                                    }

                                    activity.showToast(R.string.toast_reg_success)
                                    // Skipped without error when AppUtils.preferences is null.
                                    AppUtils.preferences?.edit()?.putBoolean("freshly_registered", true)?.apply()
                                    val intent = android.content.Intent(activity, com.github.kr328.clash.feature.nodes.NodeSelectionActivity::class.java).apply {
                                        // NEW_TASK together with CLEAR_TASK drops the existing
                                        // back stack, so Back cannot return to registration.
                                        flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    }
                                    activity.startActivity(intent)
                                    activity.finish()
                                }
                            },
                            onFailure = { error ->
                                android.widget.Toast.makeText(activity, error.message ?: activity.getString(R.string.unknown_error), android.widget.Toast.LENGTH_SHORT).show()
                                activity.setLoading(false)
                            }
                        )
                    }
                }
            }
        }
    }
}
