/*
 * Handles clicks on the ticket detail screen: mode 0 closes it, any other mode sends the trimmed
 * input as a reply to the current ticket and reloads the conversation.
 */
package app.ticket

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.api.UserRepository
import app.functions.AppUtils
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.ticket.TicketDetailActivity
import kotlinx.coroutines.launch

class TicketDetailClickListener(private val activity: TicketDetailActivity, private val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> activity.finish()
            else -> {
                AppUtils.hideKeyboardFrom(activity)
                val text = activity.messageInput.text.toString().trim()
                // Blank input is ignored without feedback; otherwise the send button is disabled
                // and dimmed until the request finishes.
                if (text.isNotEmpty()) {
                    activity.sendBtn.isEnabled = false
                    activity.sendBtn.alpha = 0.6f
                    activity.lifecycleScope.launch {
                        UserRepository.fetchTicketReply(activity.ticketId, text).fold(
                            onSuccess = {
                                activity.messageInput.setText("")
                                activity.reloadMessages()
                            },
                            onFailure = { error ->
                                Toast.makeText(activity, error.message ?: activity.getString(R.string.error_load_failed), Toast.LENGTH_SHORT).show()
                            }
                        )
                        // Restored after either outcome; on failure the input is not cleared, so
                        // the typed text can be sent again.
                        activity.sendBtn.isEnabled = true
                        activity.sendBtn.alpha = 1f
                    }
                }
            }
        }
    }
}
