/*
 * Failure variant of PaymentMethodsResult holding only a message, printed as Error.
 */
package app.model

data class ErrorResult(
    val message: String,
) : PaymentMethodsResult {
    override fun toString(): String = "Error(message=$message)"
}
