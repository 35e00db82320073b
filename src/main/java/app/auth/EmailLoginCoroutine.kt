/*
 * Runs an email-and-code login, building device headers and the user agent from the activity and
 * returning the repository's Result unhandled.
 */
package app.auth

import app.api.UserRepository
import app.common.DeviceInfo
import com.github.kr328.clash.feature.auth.LoginActivity
import org.json.JSONObject

internal suspend fun emailLoginCoroutine(
    email: String,
    code: String,
    activity: LoginActivity
): Result<JSONObject> {
    val headers = DeviceInfo.buildDeviceHeaders(activity)
    val userAgent = DeviceInfo.getUserAgent(activity)
    return UserRepository.loginWithEmailCode(email, code, headers, userAgent)
}
