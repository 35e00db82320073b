package listeners

import app.vip.plan.PlanGroup
import app.vip.plan.PlanPeriod
import com.github.kr328.clash.feature.vip.VipPlansActivity

/**
 * Keeps the plan and term picked in PlanCardBinder on the screen and updates the purchase button.
 */
class PlanSelectedListener(private val activity: VipPlansActivity) : (PlanGroup, PlanPeriod) -> Unit {
    override fun invoke(plan: PlanGroup, period: PlanPeriod) {
        activity.planGroup = plan
        activity.selectedPeriod = period
        activity.emptyState.hide()
        activity.updatePurchaseButton()
    }
}
