/*
 * One priced billing term of a plan, with derived savings.
 */
package app.vip.plan

data class PlanPeriod(
    val def: PlanTerm,
    val label: String,
    val priceCents: Int,
    val monthlyEquivalentCents: Int?,
    val savePercent: Int
)
