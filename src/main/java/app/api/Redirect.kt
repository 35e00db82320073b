package app.api

/**
 * Checkout answer that carries the payment page to open.
 */
data class Redirect(
    val url: String,
)
