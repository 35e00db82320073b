/*
 * Holds an order's trade number, plan, period, amount in cents, status and timestamps.
 */
package app.model

data class Order(
    val tradeNo: String,
    val planName: String,
    val period: String,
    val totalAmountCents: Long,
    val status: OrderStatus,
    val createdAt: Long,
    val paidAt: Long,
    val paymentMethod: String?,
)
