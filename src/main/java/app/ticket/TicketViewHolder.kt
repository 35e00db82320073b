/*
 * Holds a ticket row's view references for a RecyclerView. The four text views are looked up by id
 * once, when the holder is created, so rebinding a recycled row needs no further lookup.
 */
package app.ticket

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.Ticket
import com.github.kr328.clash.R

/** One ticket row; a click hands the ticket to [onItemClick]. */
class TicketViewHolder(itemView: View, val onItemClick: (Ticket) -> Any?) : RecyclerView.ViewHolder(itemView) {
    val subject: TextView = itemView.findViewById(R.id.ticket_subject)
    val status: TextView = itemView.findViewById(R.id.ticket_status)
    val lastReply: TextView = itemView.findViewById(R.id.ticket_last_reply)
    val time: TextView = itemView.findViewById(R.id.ticket_time)
}
