/*
 * Handles clicks on the change-password screen: kind 0 closes the screen, and any other kind
 * validates the three input fields and then submits the change. The checks run in a fixed order: a
 * blank current password, then a weak new password, then a confirmation that does not match. The
 * first check that fails shows a toast and stops. Only when every check passes does the screen
 * enter its loading state and launch the submission in its lifecycle scope.
 */
package app.settings

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.functions.AppUtils
import com.github.kr328.clash.feature.settings.ChangePasswordActivity
import kotlinx.coroutines.launch

internal class ChangePasswordClickListener(
    private val activity: ChangePasswordActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val activity = activity
                activity.finish()
            }
            else -> {
                val activity = activity
                // The keyboard is hidden before validation, so it is gone whether or not a toast
                // follows.
                AppUtils.hideKeyboardFrom(activity)
                val currentPassword =
                    activity.currentInput.text
                        .toString()
                val newPassword =
                    activity.newInput.text
                        .toString()
                val confirmedPassword =
                    activity.confirmInput.text
                        .toString()

                // Only the current password is tested for blankness; a value made only of spaces
                // is rejected here.
                if (currentPassword.isBlank()) {
                    Toast
                        .makeText(
                            activity,
                            2131756087,
                            Toast.LENGTH_SHORT,
                        ).show()
                    return
                }

                // 新密码至少 8 位，且需同时包含字母和数字
                if (newPassword.length < 8 ||
                    !newPassword.any { Character.isLetter(it) } ||
                    !newPassword.any { Character.isDigit(it) }
                ) {
                    // For example, "abcdefgh" is rejected for lacking a digit, "abc1234" is
                    // rejected as too short, and "abc12345" passes.
                    Toast
                        .makeText(
                            activity,
                            2131756057,
                            Toast.LENGTH_SHORT,
                        ).show()
                    return
                }

                // The match is checked only after the strength check, so a weak password is
                // reported even when the two fields also differ.
                if (newPassword != confirmedPassword) {
                    Toast
                        .makeText(
                            activity,
                            2131756053,
                            Toast.LENGTH_SHORT,
                        ).show()
                    return
                }

                // SubmitPasswordChange turns loading off only on failure, because on success it
                // closes the screen.
                activity.setLoading(true)
                activity.lifecycleScope.launch {
                    SubmitPasswordChange(
                        currentPassword = currentPassword,
                        newPassword = newPassword,
                        activity = activity,
                    )
                }
            }
        }
    }
}
