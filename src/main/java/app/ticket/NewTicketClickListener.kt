/*
 * Handles clicks on the new-ticket screen: mode 0 simply closes it, any other mode validates the
 * subject and message, then submits the ticket in the activity's lifecycle scope and opens its
 * detail screen.
 */
package app.ticket

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.api.UserRepository
import app.functions.AppUtils
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.ticket.NewTicketActivity
import com.github.kr328.clash.feature.ticket.TicketDetailActivity
import kotlinx.coroutines.launch

class NewTicketClickListener(private val activity: NewTicketActivity, private val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> activity.finish()
            else -> {
                AppUtils.hideKeyboardFrom(activity)
                val subject = activity.subjectInput.text.toString().trim()
                val message = activity.contentInput.text.toString().trim()

                // Validation stops at the first problem: a blank subject is flagged before the
                // message is checked, and a message under 10 characters after trimming, such as
                // "help me", is rejected.
                if (subject.isEmpty()) {
                    activity.subjectInput.error = activity.getString(R.string.new_ticket_subject_required)
                } else if (message.length < 10) {
                    activity.contentInput.error = activity.getString(R.string.new_ticket_message_min)
                } else {
                    // The button is disabled and dimmed before the request so further taps are
                    // ignored while it runs; only the failure path restores it, since success
                    // finishes the activity.
                    activity.submitBtn.isEnabled = false
                    activity.submitBtn.alpha = 0.6f
                    activity.lifecycleScope.launch {
                        // Level code for the selected chip
                        val level = when (activity.chipGroup.checkedChipId) {
                            R.id.chip_level_medium -> 2
                            R.id.chip_level_high -> 3
                            else -> 1
                        }
                        UserRepository.fetchTicketSave(level, subject, message).fold(
                            onSuccess = { ticketId ->
                                if (ticketId > 0) {
                                    activity.startActivity(Intent(activity, TicketDetailActivity::class.java).putExtra("v5.ticket.id", ticketId))
                                }
                                activity.finish()
                            },
                            onFailure = { error ->
                                Toast.makeText(activity, error.message ?: activity.getString(R.string.error_load_failed), Toast.LENGTH_SHORT).show()
                                activity.submitBtn.isEnabled = true
                                activity.submitBtn.alpha = 1f
                            }
                        )
                    }
                }
            }
        }
    }
}
