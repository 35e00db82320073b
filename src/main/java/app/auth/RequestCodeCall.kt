package app.auth

import app.api.UserRepository

/**
 * Requests a password-reset verification code for [email].
 */
suspend fun requestCodeCall(email: String) =
    UserRepository.instance.sendLoginCode(email)
