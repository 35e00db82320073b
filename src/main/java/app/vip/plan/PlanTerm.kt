package app.vip.plan

import androidx.annotation.StringRes

/**
 * A billing term: its label, its length in months (0 for one-time), the panel's price key and the
 * period name sent when an order is created.
 */
data class PlanTerm(
    @StringRes val labelRes: Int,
    val months: Int,
    val priceKey: String,
    val period: String
)
