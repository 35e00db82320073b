/*
 * Shows notices in a RecyclerView, using ListAdapter's diffing for list updates. Each bind fills
 * the title, the date and the unread dot, and sets a click handler on the row.
 */
package notice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.adapter.ClickHandler
import app.model.Notice
import app.notice.ItemDiffCallback
import app.notice.NoticeViewHolder
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.notice.NoticeDetailActivity
import java.util.Date

/**
 * The notices list. A notice whose id is above [lastReadId] shows the unread dot; a click opens it
 * through [onItemClick].
 */
open class NoticesAdapter(val onItemClick: (Notice) -> Any?) : ListAdapter<Notice, NoticeViewHolder>(ItemDiffCallback(0)) {
    /**
     * Notices with a higher id count as unread. At 0, every notice with a positive id shows the
     * dot.
     */
    var lastReadId: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeViewHolder =
        NoticeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_notice, parent, false), onItemClick)

    override fun onBindViewHolder(holder: NoticeViewHolder, position: Int) {
        val notice = getItem(position)
        holder.title.text = notice.title
        // createdAt is in seconds, so 60 becomes 60000 ms. Zero or less shows no date.
        holder.date.text = if (notice.createdAt > 0) NoticeDetailActivity.dateFormat.format(Date(notice.createdAt * 1000)) else ""
        // INVISIBLE keeps the dot's space, so titles stay aligned.
        holder.unread.visibility = if (notice.id > lastReadId) View.VISIBLE else View.INVISIBLE
        // Set on every bind because recycled rows would otherwise still point at their old notice.
        holder.itemView.setOnClickListener(ClickHandler(holder, 2, notice))
    }
}
