package app.ui.account

import app.api.UserRepository
import com.github.kr328.clash.feature.profile.UserCenterActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 刷新用户中心数据，并在主线程应用结果
 */
internal suspend fun refreshUserCenter(
    activity: UserCenterActivity,
    initialLoad: Boolean,
    timestamp: Long,
    forceRefresh: Boolean
) {
    val result = UserRepository.refreshUserSnapshot(null)
    // The snapshot is fetched on the caller's context; only applying it to the activity moves to
    // the main thread.
    // The coroutine gets the user info, or the Throwable of a failure.
    @Suppress("UNCHECKED_CAST")
    withContext(
        Dispatchers.Main,
        UserCenterLoadCoroutine(result.getOrElse { it }, activity, initialLoad, timestamp, forceRefresh, null)
            as suspend CoroutineScope.() -> Unit,
    )
}
