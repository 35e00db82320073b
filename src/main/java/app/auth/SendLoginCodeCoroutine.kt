/*
 * Asks the repository for a login code on the IO dispatcher, then updates the send button back on
 * the caller's context. On success it starts a 60-second resend countdown. On failure it shows the
 * error and re-enables the button at once.
 */
package app.auth

import com.github.kr328.clash.R
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.api.UserRepository
import com.github.kr328.clash.feature.auth.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun sendLoginCodeCoroutine(
    activity: LoginActivity,
    email: String
) {
    val result = withContext(Dispatchers.IO) {
        UserRepository.sendLoginCode(email)
    }

    if (result.isSuccess) {
        activity.showToast(R.string.auth_code_sent)
        // Cancels an earlier countdown so two loops never write the button text at the same time.
        activity.job?.cancel()
        // Start countdown
        activity.job = activity.lifecycleScope.launch {
            // Shows 60 down to 1, one second apart. The button is enabled again only after the
            // loop ends.
            var countdown = 60
            while (countdown > 0) {
                activity.sendCodeButton.text = activity.getString(R.string.auth_resend_countdown, countdown)
                delay(1000)
                countdown--
            }
            activity.sendCodeButton.isEnabled = true
            activity.sendCodeButton.text = activity.getString(R.string.auth_send_code)
        }
    } else {
        val error = result.exceptionOrNull()
        val errorMessage = error?.message ?: activity.getString(R.string.auth_network_failed)
        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
        activity.sendCodeButton.isEnabled = true
        activity.sendCodeButton.text = activity.getString(R.string.auth_send_code)
    }
}
