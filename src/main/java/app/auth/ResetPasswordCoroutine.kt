/*
 * Sends the password reset off the main thread. On success it stores the email for the login
 * screen, removes any saved auto password and closes the screen. On failure it shows the error and
 * clears loading.
 */
package app.auth

import com.github.kr328.clash.R
import android.widget.Toast
import app.common.PreferenceStore
import com.github.kr328.clash.feature.auth.ForgotPasswordActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ForgotPasswordActivity.resetPasswordCoroutine(
    email: String, code: String, password: String
) {
    val result = withContext(Dispatchers.IO) {
        resetPasswordCall(email, code, password)
    }
    if (result.isSuccess) {
        // Remember the email for the login screen and forget any saved password
        if (!email.isBlank()) {
            val editor = PreferenceStore.create(applicationContext, "device_auth").edit()
            editor.putString("last_login_email", email)
            editor.apply()
        }
        // Runs even when the email is blank, so a saved password is removed after every successful
        // reset.
        val editor = PreferenceStore.create(applicationContext, "device_auth").edit()
        editor.remove("auto_password")
        editor.apply()
        showToast(R.string.on_error_code_0x00032225)
        finish()
    } else {
        // Falls back to a generic message when the failure carries none.
        val msg = result.exceptionOrNull()?.message
            ?: getString(R.string.on_error_code_0x000322ee)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        setLoading(false)
    }
}
