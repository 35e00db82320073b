/*
 * Binds each ticket from the differ's current list into a TicketViewHolder. It fills in the
 * subject, a localized status, the latest message and a time. Clicks are wired per bind through
 * ClickHandler; onItemClick is handed to the holder when it is created.
 */
package ticket

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ClickHandler
import app.model.Ticket
import app.model.TicketStatus
import app.notice.ItemDiffCallback
import app.ticket.TicketViewHolder
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.ticket.TicketDetailActivity
import java.util.Date

/** The tickets list: subject, status, last reply and time of each ticket; a click goes to [onItemClick]. */
class TicketsAdapter(val onItemClick: (Ticket) -> Any?) : RecyclerView.Adapter<TicketViewHolder>() {
    val differ = AsyncListDiffer(this, ItemDiffCallback<Ticket>(2))

    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder =
        TicketViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ticket, parent, false), onItemClick)

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        val ticket = differ.currentList[position]
        val context = holder.itemView.context
        holder.subject.text = ticket.subject
        holder.status.text = context.getString(
            when (ticket.status) {
                TicketStatus.Pending -> R.string.ticket_status_pending
                TicketStatus.Closed -> R.string.ticket_status_closed
            }
        )
        holder.lastReply.text = ticket.latestMessage
        // The last update time is preferred; a ticket never updated (0) shows its creation time
        // instead.
        val time = if (ticket.updatedAt > 0) ticket.updatedAt else ticket.createdAt
        // Times are in seconds; when both are 0 the time field is left empty.
        holder.time.text = if (time > 0) TicketDetailActivity.dateFormat.format(Date(time * 1000)) else ""
        // The listener is set again on every bind, so a recycled row clicks through to the ticket
        // it now shows.
        holder.itemView.setOnClickListener(ClickHandler(holder, 6, ticket))
    }
}
