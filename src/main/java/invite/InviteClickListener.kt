/*
 * Handles every button on the invite screen with one listener class, choosing the action by the
 * mode number given when it is built. Modes 1 and 2 both build the invite link from the activity's
 * invite code. Every mode other than 0, 1 or 2 opens a new ticket prefilled with a withdrawal
 * request.
 */
package invite

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.invite.InviteActivity
import com.github.kr328.clash.feature.ticket.NewTicketActivity

/**
 * The invite screen's buttons by mode: 0 back, 1 copy the invite link, 2 share it, anything else
 * ask for a withdrawal through a new ticket prefilled with the available commission.
 */
class InviteClickListener(private val activity: InviteActivity, private val mode: Int) : View.OnClickListener {

    /**
     * Reads inviteInfo from the activity at click time, so it always uses the latest value loaded.
     */
    override fun onClick(view: View) {
        when (mode) {
            0 -> activity.finish()
            1 -> {
                val link = InviteActivity.buildInviteLink(activity.inviteInfo.inviteCode)
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clip label is the invite title. Only the link text is copied.
                clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.invite_title), link))
                Toast.makeText(activity, R.string.invite_copied, Toast.LENGTH_SHORT).show()
            }
            2 -> {
                val link = InviteActivity.buildInviteLink(activity.inviteInfo.inviteCode)
                // The chooser lets the user pick any app that accepts plain text, each time.
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
                activity.startActivity(Intent.createChooser(send, activity.getString(R.string.invite_share)))
            }
            else -> {
                // The commission is stored in cents and shown in units, for example 1250 becomes
                // 12.5 before the format string is applied.
                val amount = activity.getString(R.string.invite_amount_format, activity.inviteInfo.availableCommissionCents / 100.0)
                // The extra keys must match the ones NewTicketActivity reads to fill in the
                // subject and body.
                activity.startActivity(
                    Intent(activity, NewTicketActivity::class.java)
                        .putExtra("v5.newticket.subject", activity.getString(R.string.invite_withdraw_subject))
                        .putExtra("v5.newticket.body", activity.getString(R.string.invite_withdraw_body, amount))
                )
            }
        }
    }
}
