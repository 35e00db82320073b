/*
 * Carries out a password change after validation: the request runs on the IO dispatcher, and its
 * result is handled on the caller's context. On failure, the exception message (or a fallback
 * string) is shown and loading ends. On success, a non-blank email is saved for the login page and
 * the stored auto password is removed. The session is then cleared, and a new login task replaces
 * this screen's task.
 */
package app.settings

import android.content.Intent
import android.widget.Toast
import app.api.UserRepository
import app.common.PreferenceStore
import com.github.kr328.clash.feature.auth.LoginActivity
import com.github.kr328.clash.feature.settings.ChangePasswordActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 提交密码修改：调用 API → 退出登录 → 打开新 LoginActivity 任务栈 → 清除本页。
 */
internal suspend fun SubmitPasswordChange(
    currentPassword: String,
    newPassword: String,
    activity: ChangePasswordActivity,
) {
    val resetResult =
        withContext(Dispatchers.IO) {
            RequestPasswordChange(
                currentPassword = currentPassword,
                newPassword = newPassword,
            )
        }

    // Loading is reset only on this path; the success path finishes the activity instead.
    resetResult.exceptionOrNull()?.let { throwable ->
        val message =
            throwable.message
                ?: activity.getString(2131756086)
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        activity.setLoading(false)
        return
    }

    Toast
        .makeText(
            activity,
            2131756092,
            Toast.LENGTH_SHORT,
        ).show()

    // 修改成功：强退并跳新登录页
    val userInfo = UserRepository.getUserInfo()
    // The email is read before clearSession() and is stored only when it is non-blank.
    userInfo?.optString("email")?.takeIf { it.isNotBlank() }?.let { email ->
        PreferenceStore
            .create(activity.applicationContext, "device_auth")
            .edit()
            .putString("last_login_email", email)
            .apply()
    }
    // The auto_password entry is removed whether or not an email was saved, and before the session
    // is cleared.
    PreferenceStore
        .create(activity.applicationContext, "device_auth")
        .edit()
        .remove("auto_password")
        .apply()
    UserRepository.clearSession()

    // 打开新的 LoginActivity 并清除任务栈
    val intent =
        Intent(activity, LoginActivity::class.java)
            .putExtra("auth_mode", "standalone")
            .setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_NEW_TASK,
            )
    activity.startActivity(intent)
    // finishAffinity also closes the activities below this one in the task that share its
    // affinity.
    activity.finishAffinity()
}
