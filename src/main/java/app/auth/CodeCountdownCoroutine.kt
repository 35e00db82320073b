/*
 * Counts the send-code button down once per second from 60 to 1, then re-enables it with its ready
 * label.
 */
package app.auth

import com.github.kr328.clash.R
import com.github.kr328.clash.feature.auth.ForgotPasswordActivity
import kotlinx.coroutines.delay

suspend fun ForgotPasswordActivity.codeCountdownCoroutine()  {
        for (i in 60 downTo 1) {
            sendCodeButton.text = getString(R.string.on_error_code_0x00032224, i); delay(1000)
        }
        sendCodeButton.isEnabled = true
        sendCodeButton.text = getString(R.string.on_error_code_0x00032777)
    }
