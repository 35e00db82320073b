/*
 * Closes the activity's ticket through the repository; on success the message list is reloaded, on
 * failure a toast shows the error message or a generic load-failure string.
 */
package app.ticket

import android.widget.Toast
import app.api.UserRepository
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.ticket.TicketDetailActivity

class TicketCheckCoroutine(private val activity: TicketDetailActivity) {
    suspend fun run() {
        UserRepository.fetchTicketClose(activity.ticketId).fold(
            onSuccess = {
                activity.reloadMessages()
            },
            onFailure = { error ->
                Toast.makeText(activity, error.message ?: activity.getString(R.string.error_load_failed), Toast.LENGTH_SHORT).show()
            }
        )
    }
}
