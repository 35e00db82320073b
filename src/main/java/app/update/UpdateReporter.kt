/*
 * Sends one update-related event to the server. Each event carries fixed app version fields, the
 * device brand, model and OS version, and optionally the release id, source name and a message.
 * Callers create one instance per event and call report(), usually from a detached IO coroutine.
 */
package app.update

import android.os.Build
import app.api.UserRepository
import org.json.JSONObject

class UpdateReporter(
    private val event: String,
    private val release: AppUpdateInfo? = null,
    private val sourceName: String? = null,
    private val message: String? = null
) {
    // 向服务端上报当前更新事件、设备信息、版本号和截断后的错误信息，失败时忽略。
    suspend fun report() = runCatching {
        val json = JSONObject().apply {
            put("event", event)
            put("platform", "android")
            put("channel", "stable")
            put("versionName", "1.0.1")
            put("versionCode", 101)
            put("brand", Build.BRAND)
            put("model", Build.MODEL)
            put("osVersion", "Android " + Build.VERSION.RELEASE)
            // The release id is added only when it is greater than zero, since 0 is what run()
            // stores when the key is missing.
            release?.takeIf { it.releaseId > 0 }?.let { put("releaseId", it.releaseId) }
            sourceName?.let { put("sourceName", it) }
            // Messages are cut to their first 512 characters; shorter ones are sent unchanged.
            message?.let { put("message", it.take(512)) }
        }
        UserRepository.instance.reportUpdateEvent(json)
    }.onFailure { error -> }
}
