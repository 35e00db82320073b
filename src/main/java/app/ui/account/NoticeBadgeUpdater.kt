/*
 * Counts notices whose id is above the last read id stored in the v5_notices preferences and shows
 * that count on the notice badge, hiding the badge when nothing is unread. Counts above 99 show as
 * 99+. The views are set directly, so the caller must be on the main thread.
 */
package app.ui.account

import android.content.Context
import android.view.View
import android.widget.TextView
import app.api.UserRepository
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.profile.UserCenterActivity

class NoticeBadgeUpdater(
    private val activity: UserCenterActivity,
) {
    suspend operator fun invoke() {
        // A failed fetch yields an empty list, so the badge is hidden rather than an error shown.
        val notices = UserRepository.fetchNotices().getOrDefault(emptyList())
        val lastReadId = activity.applicationContext
            .getSharedPreferences("v5_notices", Context.MODE_PRIVATE)
            .getInt("last_read_id", 0)
        val unreadCount = notices.count { notice -> notice.id > lastReadId }
        val badge = activity.findViewById<TextView>(R.id.notice_badge)

        if (unreadCount > 0) {
            badge.visibility = View.VISIBLE
            badge.text = if (unreadCount > 99) "99+" else unreadCount.toString()
        } else {
            badge.visibility = View.GONE
        }
    }
}
