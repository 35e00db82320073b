/*
 * Fills the ticket detail screen from one repository call: title, a status, level and time
 * summary, the reply row or closed hint, the close menu item, and the message list.
 */
package app.ticket

import android.view.View
import android.widget.Toast
import app.api.UserRepository
import app.model.TicketLevel
import app.model.TicketStatus
import app.runner.ViewCallback
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.ticket.TicketDetailActivity
import java.util.Date

class TicketDetailLoader(private val activity: TicketDetailActivity) {

    suspend fun run() {
        UserRepository.fetchTicketDetail(activity.ticketId).fold(
            onSuccess = { response ->
                val ticket = response.ticket
                val subject = ticket.subject
                activity.toolbar.title = if (subject.isBlank()) activity.getString(R.string.ticket_title_fallback) else subject
                val statusLabel = when (ticket.status) {
                    TicketStatus.Closed -> activity.getString(R.string.ticket_status_closed)
                    TicketStatus.Pending -> activity.getString(R.string.ticket_status_pending)
                }
                val levelLabel = when (ticket.level) {
                    TicketLevel.Low -> activity.getString(R.string.ticket_level_low)
                    TicketLevel.Medium -> activity.getString(R.string.ticket_level_medium)
                    TicketLevel.High -> activity.getString(R.string.ticket_level_high)
                }
                val timeLabel = if (ticket.createdAt > 0) TicketDetailActivity.dateFormat.format(Date(ticket.createdAt * 1000)) else ""
                activity.summary.text = "$statusLabel · $levelLabel · $timeLabel"
                val closed = ticket.status == TicketStatus.Closed
                activity.inputRow.visibility = if (closed) View.GONE else View.VISIBLE
                activity.closedHint.visibility = if (closed) View.VISIBLE else View.GONE
                activity.toolbar.menu.findItem(R.id.action_close_ticket)?.isVisible = !closed
                activity.adapter.differ.submitList(response.messages, ViewCallback(response, 14, activity))
            },
            onFailure = { error ->
                Toast.makeText(activity, error.message ?: activity.getString(R.string.error_load_failed), Toast.LENGTH_SHORT).show()
            }
        )
    }
}
