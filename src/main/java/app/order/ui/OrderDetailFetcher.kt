/*
 * Fetches the order status for the activity's trade number and yields null when the request fails
 * instead of throwing.
 */
package app.order.ui

import app.api.UserRepository
import com.github.kr328.clash.feature.order.OrderDetailActivity

class OrderDetailFetcher(private val activity: OrderDetailActivity) {
    suspend fun fetch(): Any? {
        return UserRepository.instance.fetchOrderStatus(activity.tradeNo).getOrNull();
    }
}
