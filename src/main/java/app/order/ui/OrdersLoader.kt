/*
 * Fetches the order list and stores it on the activity, using an empty list when the request
 * fails. It then hides the loading view and refreshes the displayed orders.
 */
package app.order.ui

import app.api.UserRepository
import app.model.Order
import com.github.kr328.clash.feature.order.OrdersActivity

class OrdersLoader(private val activity: OrdersActivity) {
    suspend fun load() {
        val result = UserRepository.instance.fetchOrderList()

        if (result.isSuccess) {
            activity.orders = result.getOrNull() as List<Order>
            activity.refreshOrders()
        } else {
            activity.orders = emptyList()
            activity.refreshOrders()
        }
        activity.loading.visibility = android.view.View.GONE
        activity.refreshOrders()
    }
}
