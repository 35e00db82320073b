/*
 * Forwards a password reset to the shared user repository instance.
 */
package app.auth

import app.api.UserRepository

suspend fun resetPasswordCall(
    email: String, code: String, password: String
) = UserRepository.instance.resetPassword(email, code, password)
