/*
 * Holds the looked-up title, date and unread views of a notice row for the adapter to fill,
 * together with its click callback.
 */
package app.notice

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.Notice
import com.github.kr328.clash.R

/** One notice row; a click hands the notice to [onItemClick]. */
class NoticeViewHolder(itemView: View, val onItemClick: (Notice) -> Any?) : RecyclerView.ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(R.id.notice_title)
    val date: TextView = itemView.findViewById(R.id.notice_date)
    val unread: View = itemView.findViewById(R.id.notice_unread)
}
