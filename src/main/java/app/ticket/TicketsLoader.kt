/*
 * Loads tickets into the activity, using an empty list on failure, then hides the loading view and
 * reapplies the filter.
 */
package app.ticket

import android.view.View
import app.api.UserRepository
import com.github.kr328.clash.feature.ticket.TicketsActivity

class TicketsLoader(private val activity: TicketsActivity) {

    suspend fun run() {
        activity.items = UserRepository.fetchTicketList().getOrElse {
            emptyList()
        }
        activity.loading.visibility = View.GONE
        activity.applyFilter()
    }
}
