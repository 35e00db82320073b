/*
 * PaymentMethodsResult variant holding data and an update time, and its toString prints
 * StaleSuccess.
 */
package app.model

data class StaleResult(
    val data: Any?,
    val updatedAt: Long?,
) : PaymentMethodsResult {
    override fun toString(): String = "StaleSuccess(data=$data, updatedAt=$updatedAt)"
}
