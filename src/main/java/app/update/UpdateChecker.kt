/*
 * Checks the server for a newer app version and, when one is available or required, shows an
 * update dialog. run() sends the app version and device details to UserRepository. It then turns
 * the JSON reply into an AppUpdateInfo, using parseChangelog and parseSources. It records the
 * check in the "app_update" preferences, logs events, and hands the chosen release to
 * UpdateInstaller. compareVersion is consulted only when the server omits updateAvailable.
 */
package app.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.api.UserRepository
import app.common.DeviceIdProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * 应用版本检查：请求版本接口，有更新或需强制更新时弹出更新对话框。
 */
class UpdateChecker(
    private val activity: AppCompatActivity,
    private val silent: Boolean
) {

    // 执行版本接口请求：解析版本、强制更新、更新文案、下载地址、备用源和签名信息，失败时上报事件。
    suspend fun run() {
        // The reported version name and code are fixed here, not read from the package, so they
        // must be kept in step with compareVersion and UpdateReporter.
        val remote = UserRepository.instance.fetchAppVersion(
            platform = "android",
            channel = "stable",
            currentVersionName = "1.0.1",
            currentVersionCode = 101L,
            currentOsVersion = "Android " + Build.VERSION.RELEASE,
            currentBrand = Build.BRAND,
            currentModel = Build.MODEL,
            deviceId = DeviceIdProvider.getOrCreateDeviceId(activity)
        )
        remote.fold(
            onSuccess = { json ->
            val latestVersion = json.optString("android_version").ifBlank { json.optString("version") }
            val latestName = json.optString("latestVersionName").ifBlank { latestVersion }
            val latestCode = json.optLong("latestVersionCode", 0L)
            val updateAvailable = if (json.has("updateAvailable")) {
                // An explicit server flag wins even when it disagrees with the local comparison.
                json.optBoolean("updateAvailable", false)
            } else {
                // This is used only when the key is absent. A positive result means the remote
                // name is newer than "1.0.1".
                compareVersion(latestName) > 0
            }
            val releaseId = json.optLong("releaseId", 0L)
            val forceUpdate = json.optBoolean("forceUpdate", false)
            val minSupported = json.optLong("minSupportedVersionCode", 0L)
            val title = json.optString("title", "")
            val changelog = parseChangelog(json.opt("changelog"))
            val release = AppUpdateInfo(
                releaseId = releaseId,
                versionName = latestName,
                versionCode = latestCode,
                updateAvailable = updateAvailable,
                forceUpdate = forceUpdate,
                minSupportedVersionCode = minSupported,
                title = title,
                changelog = changelog,
                fileName = json.optString("fileName"),
                fileSize = json.optLong("fileSize", 0L),
                sha256 = json.optString("sha256"),
                signatureFingerprint = json.optString("signatureFingerprint"),
                downloadSiteUrl = json.optString("downloadSiteUrl"),
                installGuideUrl = json.optString("installGuideUrl"),
                sources = parseSources(json),
                legacyDownloadUrl = json.optString("android_download_url").ifBlank { json.optString("download_url") }
            )
            if (!silent) {
                // The check time and force flag are stored only when silent is false.
                activity.getSharedPreferences("app_update", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("last_auto_check_at", System.currentTimeMillis())
                    .putBoolean("last_force_update", forceUpdate)
                    .apply()
            }
            AppUpdater.logUpdateEvent("check_success", release = release)
            if (!updateAvailable && !forceUpdate) {
                // The "up to date" toast appears only when silent is true. Otherwise a check with
                // nothing to offer ends quietly.
                if (silent) {
                    Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show()
                }
                // Returning here means no prompt_shown event is logged and no dialog is shown.
                return@fold
            }
            AppUpdater.logUpdateEvent("prompt_shown", release = release)
            val message = buildString {
                append(latestName)
                if (release.fileSize > 0) append("")
                if (release.fileSize > 0) append(if (release.fileSize <= 0) "" else String.format(Locale.US, "", release.fileSize / 1024.0 / 1024.0))
                if (changelog.isNotEmpty()) {
                    append("")
                    changelog.forEach { append("\n- ").append(it) }
                }
                // The forced-upgrade notice always comes last, after the changelog lines.
                if (forceUpdate) append("\n\n当前版本需要升级后继续使用。")
            }
            MaterialAlertDialogBuilder(activity).apply {
                setTitle(title.ifBlank { "" })
                setMessage(message)
                // A forced update cannot be dismissed with back or an outside tap, so the user
                // must pick a button.
                setCancelable(!forceUpdate)
                setPositiveButton("") { _, _ ->
                    activity.lifecycleScope.launch {
                        // lifecycleScope is cancelled when the activity is destroyed, so a
                        // download started here stops with it.
                        UpdateInstaller(release, activity).install()
                    }
                }
                if (forceUpdate) {
                    // On a forced update, declining closes every activity in this task affinity
                    // instead of just the dialog.
                    setNegativeButton("") { _, _ ->
                        activity.finishAffinity()
                    }
                } else {
                    setNegativeButton("", null)
                }
                // The neutral button appears only when the reply gave a download site, and it
                // opens that URL in a viewer.
                if (release.downloadSiteUrl.isNotBlank()) {
                    setNeutralButton("") { _, _ ->
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(release.downloadSiteUrl)))
                    }
                }
                show()
            }
        },
            onFailure = { error ->
            if (!silent) {
                // On failure the check time is still stored, but last_force_update is left as it
                // was.
                activity.getSharedPreferences("app_update", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("last_auto_check_at", System.currentTimeMillis())
                    .apply()
            }
            val failMessage = error.message
            CoroutineScope(Dispatchers.IO).launch {
                // This runs in its own IO scope, not tied to the activity, so the report is
                // fire-and-forget and can outlive the screen.
                UpdateReporter("check_failed", message = failMessage).report()
            }
            if (silent) Toast.makeText(activity, failMessage ?: "", Toast.LENGTH_SHORT).show()
        }
        )
    }

    // 解析更新日志：支持字符串数组或多行文本，去掉空行。
    private fun parseChangelog(value: Any?): List<String> = when (value) {
        is JSONArray -> (0 until value.length()).mapNotNull { index ->
            value.optString(index).takeIf { it.isNotBlank() }
        }
        is String -> value.lines().map { it.trim() }.filter { it.isNotBlank() }
        else -> emptyList()
    }

    // 解析下载源列表，跳过没有地址的条目，并按优先级排序。
    private fun parseSources(json: JSONObject): List<AppUpdateSource> {
        // If the "sources" key is missing or not an array, the result is an empty list.
        val array = json.optJSONArray("sources") ?: return emptyList()
        // Entries that are not objects or have a blank url are dropped, so the result can be
        // shorter than the array.
        return (0 until array.length()).mapNotNull { index ->
            val item = array.optJSONObject(index) ?: return@mapNotNull null
            val url = item.optString("url")
            if (url.isBlank()) return@mapNotNull null
            // A missing priority defaults to the entry's original position plus one. For example,
            // [{url:a, priority:5}, {url:b}] gives b priority 2, so b sorts before a. sortedBy is
            // stable, so equal priorities keep array order.
            AppUpdateSource(
                priority = item.optInt("priority", index + 1),
                name = item.optString("name", "${index + 1}"),
                url = url,
                region = item.optString("region", "backup")
            )
        }.sortedBy { it.priority }
    }

    // 逐段比较远端版本号与当前版本号，正数表示远端版本更新。
    private fun compareVersion(remote: String): Int {
        // The local version is always the fixed "1.0.1", matching the name sent in run().
        val r = versionParts(remote)
        val c = versionParts("1.0.1")
        // The shorter list is padded with zeros. For example, parts [1,2] against [1,0,1] are
        // equal at index 0, then give 2-0=2 at index 1, so the remote is newer.
        for (i in 0 until maxOf(r.size, c.size)) {
            val left = r.getOrElse(i) { 0 }
            val right = c.getOrElse(i) { 0 }
            // Only the sign matters to run(), which tests the result against 0.
            if (left != right) return left - right
        }
        return 0
    }

    private fun versionParts(version: String): List<Int> =
        version.trimStart('v', 'V').split(*charArrayOf()).map { it.toIntOrNull() ?: 0 }
}
