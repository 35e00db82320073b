/*
 * Handles taps on the order detail screen, chosen by `kind`: 0 closes the screen, 1 starts payment
 * with the selected method, and any other value asks for confirmation before cancelling. The
 * cancel dialog's OK button hands the activity to DialogClickListener kind 0.
 */
package app.order.ui

import android.app.AlertDialog
import android.view.View
import android.widget.RadioButton
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.feature.order.OrderDetailActivity
import kotlinx.coroutines.launch

class OrderDetailClickListener(val activity: OrderDetailActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.finish()
            1 -> {
                val checkedId = activity.paymentGroup.checkedRadioButtonId
                // The tag of each payment radio button holds the payment method id
                val methodId = if (checkedId != -1) {
                    activity.paymentGroup.findViewById<RadioButton>(checkedId)?.tag as? Int
                } else {
                    null
                }
                // With no usable method selected, the tap does nothing.
                if (methodId != null) {
                    // The button is disabled before checkout, so a second tap cannot start another
                    // one; pay() re-enables it through resetPayButton when checkout fails.
                    activity.payButton.isEnabled = false
                    activity.payButton.text = activity.getString(2131756283)
                    activity.lifecycleScope.launch { pay(activity, methodId) }
                }
            }
            else -> AlertDialog.Builder(activity).setMessage(2131756254)
                .setPositiveButton(android.R.string.ok, DialogClickListener(0, activity))
                .setNegativeButton(android.R.string.cancel, null).show()
        }
    }
}
