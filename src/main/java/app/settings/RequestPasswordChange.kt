package app.settings

import app.api.UserRepository

/**
 * 发送密码修改请求。
 */
internal suspend fun RequestPasswordChange(
    currentPassword: String,
    newPassword: String,
): Result<Unit> =
    UserRepository.changePassword(
        currentPassword,
        newPassword,
    )
