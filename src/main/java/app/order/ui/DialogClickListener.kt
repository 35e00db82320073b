/*
 * Routes a positive dialog button to one of four actions, chosen by `kind`. The listener casts
 * `target` to the type that kind expects, so callers must pair them correctly; a mismatch throws
 * ClassCastException only when the button is tapped. Kind 0 is the order-cancel confirmation built
 * by OrderDetailClickListener, with the OrderDetailActivity as target.
 */
package app.order.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.api.UserRepository
import app.ticket.closeTicket
import app.update.AppUpdateInfo
import app.update.reportUpdateEvent
import com.github.kr328.clash.feature.auth.LoginActivity
import com.github.kr328.clash.feature.order.OrderDetailActivity
import com.github.kr328.clash.feature.profile.AccountDetailActivity
import com.github.kr328.clash.feature.ticket.TicketDetailActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DialogClickListener(val kind: Int, val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                val activity = target as OrderDetailActivity
                // The loading overlay is shown before the request starts; the coroutine runs in
                // the activity's lifecycle scope, so it is cancelled if the activity is destroyed.
                activity.loading.visibility = View.VISIBLE
                activity.lifecycleScope.launch { cancelOrder(activity) }
            }
            1 -> {
                // The session is cleared before the login screen starts, so that screen opens with
                // no stored user.
                UserRepository.clearSession()
                val activity = target as AccountDetailActivity
                val intent = Intent(activity, LoginActivity::class.java)
                    .putExtra("auth_mode", "standalone")
                // NEW_TASK with CLEAR_TOP, followed by finishAffinity, drops this task's existing
                // activities, so Back cannot return to the account screen.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity.startActivity(intent)
                activity.finishAffinity()
            }
            2 -> {
                val activity = target as TicketDetailActivity
                activity.lifecycleScope.launch { closeTicket(activity) }
            }
            else -> {
                val info = target as AppUpdateInfo
                // This scope is not tied to any activity, so the report still runs on the IO
                // dispatcher after the dialog and screen are gone.
                CoroutineScope(Dispatchers.IO).launch {
                    reportUpdateEvent("install_cancelled", info, null, null)
                }
            }
        }
    }
}
