package app.vip.plan

/**
 * One sellable plan with the terms that have a price, in the order of PlanCardBinder's terms table.
 */
data class PlanGroup(
    val id: Int,
    val name: String,
    val description: String,
    val periods: List<PlanPeriod>
)
