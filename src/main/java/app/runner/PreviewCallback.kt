package app.runner

import app.model.OrderStatus
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.order.OrdersActivity
import com.google.android.material.chip.ChipGroup

/**
 * Kind 3: the status chips of OrdersActivity (target). A chip picks the statuses listed; "all"
 * clears the filter.
 */
class PreviewCallback(val kind: Int, val target: Any?) : ChipGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: ChipGroup, checkedId: Int) {
        val activity = target as OrdersActivity
        activity.selectedStatuses = when (checkedId) {
            R.id.order_chip_pending -> setOf(OrderStatus.Pending, OrderStatus.Processing)
            R.id.order_chip_completed -> setOf(OrderStatus.Done)
            R.id.order_chip_cancelled -> setOf(OrderStatus.Cancelled, OrderStatus.Closed)
            else -> null
        }
        activity.refreshOrders()
    }
}
