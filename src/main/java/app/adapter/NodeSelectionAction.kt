/*
 * No-argument action whose behaviour is chosen by index, with receiver cast to the type each case
 * needs. Index 0 logs an upsell sheet event from the banner and opens the VIP plans screen.
 * Indexes 1 and 2 share one delegate call, as do 3 and 4, and any other index moves a subscription
 * lifecycle owner forward. If the receiver's type does not match its index, the cast throws
 * ClassCastException.
 */
package app.adapter

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import app.update.SubscriptionLifecycleOwner
import com.github.kr328.clash.feature.nodes.NodeSelectionActivity
import com.github.kr328.clash.feature.vip.VipPlansActivity
import io.analytics.Analytics

class NodeSelectionAction(
    private val index: Int,
    private val receiver: Any,
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Branches return either Unit or the delegate's result, which is why the return type is
        // Any?.
        return when (index) {
            0 -> {
                val receiver: Context = this.receiver as NodeSelectionActivity
                // The banner has no node, so node_country is always sent as an empty string.
                Analytics.track(
                    "upsell_sheet_show",
                    mapOf(Pair("source", "banner"), Pair("node_country", ""))
                )
                receiver.startActivity(Intent(receiver, VipPlansActivity::class.java))
                Unit
            }
            1 -> U4.j_2.f(this.receiver as Q4.g_2)
            2 -> U4.j_2.f(this.receiver as Q4.g_2)
            3 -> {
                (this.receiver as androidx.activity.C_2).e()
                Unit
            }
            4 -> {
                (this.receiver as androidx.activity.C_2).e()
                Unit
            }
            else -> {
                val receiver = this.receiver as SubscriptionLifecycleOwner
                val state = Lifecycle.State.STARTED
                val registry = receiver.registry
                // The registry is set to STARTED and then RESUMED, so the owner ends up resumed.
                registry.setCurrentState(state)
                registry.setCurrentState(Lifecycle.State.RESUMED)
                Unit
            }
        }
    }
}
