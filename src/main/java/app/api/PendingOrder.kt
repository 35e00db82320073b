package app.api

/**
 * The order a plan purchase goes on with: a new one, or the account's unpaid one when the panel
 * refused a second (reusedPendingOrder).
 */
data class PendingOrder(
    val tradeNo: String,
    val reusedPendingOrder: Boolean,
)
