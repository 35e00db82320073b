/*
 * Handles taps on the plans screen, choosing behaviour from the action code given at construction:
 * 0 opens the orders screen, and any other value starts a purchase. Both paths first send users
 * without stored user info to the user center with a login hint. A purchase also needs no purchase
 * in progress and a plan group and period set on the activity. It then runs an order-creation
 * continuation on the main dispatcher within the activity's lifecycle scope.
 */
package app.vip.plan

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.api.UserRepository
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.order.OrdersActivity
import com.github.kr328.clash.feature.profile.UserCenterActivity
import com.github.kr328.clash.feature.vip.VipPlansActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlanClickListener(
    private val activity: VipPlansActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                if (!UserRepository.hasUserInfo()) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.login_hint),
                        Toast.LENGTH_SHORT
                    ).show()
                    activity.startActivity(Intent(activity, UserCenterActivity::class.java))
                } else {
                    activity.startActivity(Intent(activity, OrdersActivity::class.java))
                }
            }
            else -> {
                if (!UserRepository.hasUserInfo()) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.login_hint),
                        Toast.LENGTH_SHORT
                    ).show()
                    activity.startActivity(Intent(activity, UserCenterActivity::class.java))
                } else if (activity.isPurchasing) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.purchase_progress_hint),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // If either is missing the click returns silently, before the purchasing flag
                    // or button state is touched.
                    val group = activity.planGroup ?: return
                    val period = activity.selectedPeriod ?: return
                    // Set before launching, so a repeated tap while the order coroutine runs lands
                    // in the in-progress branch above.
                    activity.isPurchasing = true
                    activity.purchaseButtonRoot.isEnabled = false
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        OrderCreateContinuation(group, period, activity).run()
                    }
                }
            }
        }
    }
}
