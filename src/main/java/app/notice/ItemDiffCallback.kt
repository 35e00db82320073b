package app.notice

import androidx.recyclerview.widget.DiffUtil
import app.model.Notice
import app.model.Order
import app.model.Ticket
import org.json.JSONObject

/**
 * One item callback for the panel lists. Kind picks the item type: 0 notices, 1 orders, 2 tickets,
 * anything else ticket messages (JSON objects with an id). Rows are the same item when their ids
 * match, and unchanged when the items are equal (JSON by its text).
 */
class ItemDiffCallback<T : Any>(val kind: Int) : DiffUtil.ItemCallback<T>() {

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = when (kind) {
        0 -> (oldItem as Notice).id == (newItem as Notice).id
        1 -> (oldItem as Order).tradeNo == (newItem as Order).tradeNo
        2 -> (oldItem as Ticket).id == (newItem as Ticket).id
        else -> (oldItem as JSONObject).optInt("id") == (newItem as JSONObject).optInt("id")
    }

    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean =
        if (oldItem is JSONObject) oldItem.toString() == newItem.toString() else oldItem == newItem
}
