/*
 * Requests the order for the activity's trade number and returns the raw Result, leaving failure
 * handling to the caller.
 */
package app.order.ui

import app.api.UserRepository
import com.github.kr328.clash.feature.order.OrderDetailActivity

class OrderDetailLoader(private val activity: OrderDetailActivity) {
    suspend fun load(): Result<Any?> {
        return UserRepository.instance.getOrder(activity.tradeNo)
    }
}
