/*
 * PaymentMethodsResult variant holding data and an update time, and its toString prints Success.
 */
package app.model

data class SuccessResult(
    val data: Any?,
    val updatedAt: Long?,
) : PaymentMethodsResult {
    override fun toString(): String = "Success(data=$data, updatedAt=$updatedAt)"
}
