package app.auth

import com.github.kr328.clash.R
import app.update.AppUpdater
import android.widget.Toast
import app.common.PreferenceStore
import com.github.kr328.clash.feature.auth.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun loginResultCoroutine(
    loginCall: suspend () -> Result<JSONObject>,
    activity: LoginActivity,
    email: String
) {
    // Only the login call runs on IO. The result handling below runs in the caller's context.
    val result = withContext(Dispatchers.IO) { loginCall() }
    result.onSuccess { body ->
        // Extract token from response - try both "auth_token" and "token" fields
        var token = body.optString("auth_token", "").takeIf { it.isNotEmpty() }
            ?: body.optString("token", "").takeIf { it.isNotEmpty() }

        // An empty string in both fields counts as no token.
        if (token == null) {
            // API returned success but no token
            activity.showToast(R.string.auth_invalid_credentials)
            activity.setLoading(0, false)
            return@onSuccess
        }

        // Remember the email used for this login
        if (!email.isBlank()) {
            // Only a non-blank email is stored under "last_login_email".
            val prefs = PreferenceStore.create(activity.applicationContext, "device_auth")
            prefs.edit().putString("last_login_email", email).apply()
        }

        // Unlike the other paths, this path does not call setLoading(0, false).
        AppUpdater.handleAuthResult(activity, token)
    }
    result.onFailure { error ->
        // Extract clean error message from wrapped API error
        // Format: "status_code: error_message" or just "error_message"
        val rawMessage = error.message ?: ""

        // Drop the status code prefix, if present
        val messagePart = (if (rawMessage.contains(": ")) {
            // limit = 2 keeps any later ": " in the message. For example, "400: a: b" gives "a:
            // b".
            val parts = rawMessage.split(": ", limit = 2)
            parts.getOrNull(1) ?: rawMessage
        } else {
            // No status code prefix, use as-is
            rawMessage
        }).trim()

        // Try to extract message field from a JSON body, else keep the raw message
        val cleanMessage = if (messagePart.startsWith("{")) {
            // Malformed JSON falls back to the raw message instead of throwing.
            try {
                val jsonObj = JSONObject(messagePart)
                jsonObj.optString("message").takeIf { it.isNotEmpty() } ?: rawMessage
            } catch (e: Exception) {
                rawMessage
            }
        } else {
            rawMessage
        }

        // Check for common credential-related errors and show unified message
        val isCredentialError = cleanMessage.contains("邮箱或密码错误") ||
                cleanMessage.contains("账号或密码错误") ||
                cleanMessage.contains("invalid credentials", ignoreCase = true) ||
                cleanMessage.contains("incorrect credentials", ignoreCase = true) ||
                cleanMessage.contains("email or password", ignoreCase = true) ||
                cleanMessage.contains("unauthorized", ignoreCase = true)

        // Credential errors, matched in Chinese or case-insensitively in English, are replaced
        // with one localized message.
        val displayMessage = if (isCredentialError) {
            activity.getString(R.string.auth_invalid_credentials)
        } else {
            // Otherwise the cleaned message is shown. A blank
            // message falls back to the network-failure text.
            cleanMessage.takeIf { it.isNotBlank() }
                ?: activity.getString(R.string.auth_network_failed)
        }

        Toast.makeText(activity, displayMessage, Toast.LENGTH_SHORT).show()
        activity.setLoading(0, false)
    }
}
