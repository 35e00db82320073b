/*
 * Fetches notices and fills the activity's list, then hides the loading view whether the fetch
 * succeeded or failed.
 */
package app.notice

import android.content.Context
import androidx.core.view.isVisible
import app.api.UserRepository
import com.github.kr328.clash.feature.notice.NoticesActivity

object NoticesLoader {
    suspend fun load(activity: NoticesActivity) {
        val result = UserRepository.fetchNotices()
        result.onSuccess { list ->
            with(activity) {
                val notices = adapter.value
                val lastReadId = applicationContext
                    .getSharedPreferences("v5_notices", Context.MODE_PRIVATE)
                    .getInt("last_read_id", 0)
                // Reads last_read_id, using 0 if it is unset, and redraws existing rows only when
                // the stored id differs from the adapter's copy.
                if (lastReadId != notices.lastReadId) {
                    notices.lastReadId = lastReadId
                    notices.notifyDataSetChanged()
                }
                adapter.value.submitList(list)
                empty.isVisible = list.isEmpty()
            }
        }.onFailure {
            // A failed fetch clears old rows instead of leaving stale ones.
            activity.adapter.value.submitList(emptyList())
            activity.empty.isVisible = true
        }
        activity.loading.isVisible = false
    }
}
