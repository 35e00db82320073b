package app.vip.plan

import com.github.kr328.clash.R
import com.github.kr328.clash.feature.vip.VipPlansActivity

/**
 * Told by PlanCardBinder when no plan with a priced term is left: the selection is cleared, the
 * purchase button is disabled and the empty state shows.
 */
class OnEmptyListener(private val activity: VipPlansActivity) {
    fun onEmpty() {
        activity.planGroup = null
        activity.selectedPeriod = null
        activity.emptyState.show(R.string.vip_no_plans)
        activity.updatePurchaseButton()
    }
}
