package app.update

/**
 * 登录凭据
 */
internal data class Credentials(val email: String, val password: String)
