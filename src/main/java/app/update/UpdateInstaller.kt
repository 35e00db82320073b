/*
 * Downloads a release's APK and hands it to the system package installer. install() reports
 * download_start, then loads the file on the IO dispatcher. On success it saves a copy of the
 * installed APK for rollback, checks the unknown-sources permission, and picks an exported
 * installer activity outside this package. On failure it offers the release's download site or
 * shows the error. Analytics go through UpdateReporter on detached IO scopes and through
 * AppUpdater.logUpdateEvent.
 */
package app.update

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import app.result.KotlinResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 下载安装包并调用系统安装器安装。
 */
class UpdateInstaller(
    private val release: AppUpdateInfo,
    private val activity: AppCompatActivity
) {

    // 下载安装包，成功后备份当前 APK 并调用系统安装器；失败时提示手动下载。
    suspend fun install() {
        CoroutineScope(Dispatchers.IO).launch {
            UpdateReporter("download_start", release = release).report()
        }
        Toast.makeText(activity, "开始下载安装包", Toast.LENGTH_SHORT).show()
        // The loader's outcome is turned into a standard Result: an exception becomes failure, and
        // anything else is cast to the downloaded File.
        val result = withContext(Dispatchers.IO) {
            val loaded = (FallbackSourceLoader(release, activity, null).invokeSuspend(Unit) as KotlinResult).value
            KotlinResult.exceptionOrNull(loaded)?.let { Result.failure(it) } ?: Result.success(loaded as File)
        }
        result.fold(
            onSuccess = { apkFile ->
            CoroutineScope(Dispatchers.IO).launch {
                UpdateReporter("download_success", release = release).report()
            }
            // 安装前把当前 APK 副本保存到 rollback 目录，并记录其路径和版本号
            runCatching {
                // sourceDir is the path of the APK the running app was installed from.
                val curApk = File(activity.applicationInfo.sourceDir)
                if (curApk.exists()) {
                    val rollbackDir = File(activity.filesDir, "rollback").apply { mkdirs() }
                    val prevApkFile = File(rollbackDir, "previous.apk")
                    // Only one rollback copy is kept; each install overwrites previous.apk.
                    curApk.copyTo(prevApkFile, overwrite = true)
                    val pi = activity.packageManager.getPackageInfo(activity.packageName, 0)
                    // longVersionCode exists from API 28. Older devices fall back to the int
                    // versionCode.
                    val curVc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode else @Suppress("DEPRECATION") pi.versionCode.toLong()
                    // The path and version are written only after the copy succeeds, so they
                    // always describe a file that was written.
                    activity.getSharedPreferences("launch_health", Context.MODE_PRIVATE).edit()
                        .putString("prev_apk_path", prevApkFile.absolutePath)
                        .putLong("prev_apk_version", curVc)
                        .apply()
                }
            }.onFailure { error -> }
            AppUpdater.logUpdateEvent("install_start", release = release)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.packageManager.canRequestPackageInstalls()) {
                MaterialAlertDialogBuilder(activity).apply {
                    setTitle("")
                    setMessage("请在系统设置中允许示例应用安装应用。部分国产手机还会显示安全扫描或风险提示，请确认来源为官方安装包后继续安装。")
                    setPositiveButton("", UnknownSourcesDialogListener(1, activity))
                    setNegativeButton("") { _, _ ->
                    }
                    show()
                }
                return@fold
            }
            val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", apkFile)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // The read grant lets the installer open the content URI. Without it, the
                // installer could not read the APK.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // 只选择可导出、且不是自身包的安装器
            val handler = activity.packageManager
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .firstOrNull { it.activityInfo.exported && it.activityInfo.packageName != activity.packageName }
            if (handler == null) {
                AppUpdater.logUpdateEvent("install_no_handler", release = release)
                Toast.makeText(activity, "未找到系统安装器", Toast.LENGTH_SHORT).show()
                return@fold
            }
            // 显式指定安装器组件
            intent.component = ComponentName(handler.activityInfo.packageName, handler.activityInfo.name)
            activity.startActivity(intent)
        },
            onFailure = { error ->
            val err = error.message
            CoroutineScope(Dispatchers.IO).launch {
                UpdateReporter("download_failed", release = release, message = err).report()
            }
            // 下载失败且有下载站点时，提示用户手动下载
            if (release.downloadSiteUrl.isNotBlank()) {
                MaterialAlertDialogBuilder(activity).apply {
                    setTitle("")
                    setMessage("所有直连下载源均不可用，可打开下载站点手动下载，或复制下载站点链接后切换浏览器打开。")
                    setPositiveButton("打开下载站点") { _, _ ->
                        activity.startActivity(Intent(Intent.ACTION_VIEW, release.downloadSiteUrl.toUri()))
                    }
                    setNegativeButton("", DownloadSiteDialogListener(release, activity, 3))
                    show()
                }
            } else {
                Toast.makeText(activity, err ?: "", Toast.LENGTH_LONG).show()
            }
        }
        )
    }
}
