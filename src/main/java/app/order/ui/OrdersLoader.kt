package app.order.ui

import app.api.UserRepository
import com.github.kr328.clash.feature.order.OrdersActivity

class OrdersLoader(private val activity: OrdersActivity) {
    suspend fun load() {
        val result = UserRepository.getInstance().fetchInviteSummary()

        if (result.isSuccess) {
            // This is an unchecked cast. A successful result must hold a List, or
            // ClassCastException is thrown.
            activity.orders = result.getOrNull() as List<Any?>
            activity.refreshOrders()
        } else {
            // On failure the list is cleared, not left stale.
            activity.orders = emptyList()
            activity.refreshOrders()
        }
        activity.loadingView.visibility = android.view.View.GONE
        activity.refreshOrders()
    }
}
