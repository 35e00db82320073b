/*
 * Shows one ticket's conversation as JSON messages in a list driven by an AsyncListDiffer. Each
 * bind reads is_me, created_at and message from the JSON. The side, the sender label and the
 * bubble colour all follow is_me.
 */
package ticket

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.notice.ItemDiffCallback
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.ticket.TicketDetailActivity
import org.json.JSONObject
import java.util.Date

/**
 * The messages of one ticket as the panel sends them ({id, is_me, message, created_at}): the
 * user's own on the right, staff replies on the left.
 */
class TicketMessageAdapter(diffCallback: DiffUtil.ItemCallback<JSONObject>) : RecyclerView.Adapter<TicketMessageAdapter.Holder>() {
    companion object {
        /**
         * A ready-made callback for callers to pass into the constructor; the differ does not read
         * it directly.
         */
        val diffCallback = ItemDiffCallback<JSONObject>(3)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val row: LinearLayout = itemView.findViewById(R.id.message_row)
        val meta: TextView = itemView.findViewById(R.id.message_meta)
        val text: TextView = itemView.findViewById(R.id.message_text)
    }

    /**
     * The constructor parameter shadows the companion's diffCallback here, so the list is diffed
     * with whatever callback the caller passed.
     */
    val differ = AsyncListDiffer(this, diffCallback)

    /**
     * The count follows the differ's current list, which changes only through lists submitted to
     * differ.
     */
    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_ticket_message, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = differ.currentList[position]
        val context = holder.itemView.context
        // A missing or non-boolean is_me reads as false, so such messages show as staff replies on
        // the left.
        val mine = message.optBoolean("is_me")
        val createdAt = message.optLong("created_at")
        // created_at is in seconds and is multiplied by 1000 for Date; 0 or a missing value gives
        // an empty time.
        val time = if (createdAt > 0) TicketDetailActivity.dateFormat.format(Date(createdAt * 1000)) else ""
        holder.row.gravity = if (mine) Gravity.END else Gravity.START
        // The label and time are always joined, so a message without a time shows the label
        // followed by " · ".
        holder.meta.text = context.getString(if (mine) R.string.ticket_me else R.string.ticket_staff) + " · " + time
        holder.text.text = message.optString("message")
        holder.text.setBackgroundColor(ContextCompat.getColor(context, if (mine) R.color.ticket_bubble_me else R.color.ticket_bubble_staff))
    }
}
