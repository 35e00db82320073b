/*
 * Requests a reset code on the IO dispatcher, then back in the caller's context either starts the
 * countdown or shows the error and restores the button.
 */
package app.auth

import com.github.kr328.clash.R
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.feature.auth.ForgotPasswordActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sends a password-reset verification code to [email].
 * On success starts a 60-second cooldown on the button.
 */
suspend fun ForgotPasswordActivity.sendCodeCoroutine(
    email: String
) {
    val result = withContext(Dispatchers.IO) {
        requestCodeCall(email)
    }
    if (result.isSuccess) {
        showToast(R.string.code_sent)
        // Cancels any countdown still running so that two loops never write the button text at
        // once.
        countdownJob?.cancel()
        countdownJob =  lifecycleScope.launch {
                codeCountdownCoroutine()
        }
    } else {
        val msg = result.exceptionOrNull()?.message
            ?: getString(R.string.on_error_code_0x000322ee)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        // Undoes the disabling done by the click listener so the user can try again.
        sendCodeButton.isEnabled = true
        sendCodeButton.text = getString(R.string.on_error_code_0x00032777)
    }
}
