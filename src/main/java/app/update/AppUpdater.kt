/*
 * Downloads a release APK from a chosen source into the app's external downloads directory, keeps
 * it only if it passes a chain of checks, reports update events in the background, and routes the
 * result of an authentication screen. downloadUpdate writes to a temporary '.download' file. It
 * then checks size, package name, the optional signer fingerprint and the optional SHA-256, in
 * that order, and renames the file to its final name. A failed check throws IllegalStateException,
 * and a checksum failure is also reported through logUpdateEvent. handleAuthResult either opens
 * MainActivity directly or finishes with a result intent.
 */
package app.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import app.api.SubscribeUrlResolver
import com.github.kr328.clash.MainActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object AppUpdater {
    @JvmStatic
    fun downloadUpdate(context: Context, release: AppUpdateInfo, source: AppUpdateSource): File {
        // A blank fileName falls back to a name built from versionName, and a blank versionName
        // puts 'latest' in its place.
        val fileName = release.fileName.takeIf { it.isNotBlank() } ?: "jilian-vpn-${release.versionName.ifBlank { "latest" }}.apk"
        val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val apkFile = File(downloadDir, fileName)
        val tmpFile = File(apkFile.parentFile, "$fileName.download")
        // Rejects names that resolve outside downloadDir or to the directory itself, e.g. a
        // fileName of '../x.apk'; this runs before anything is written.
        if (!isInsideDir(downloadDir, apkFile) || !isInsideDir(downloadDir, tmpFile)) {
            throw IllegalStateException("安装包文件名无效")
        }
        tmpFile.parentFile?.mkdirs()

        val connection = URL(source.url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            connection.setRequestProperty("User-Agent", "jilian-vpn-android/1.0.1")
            val code = connection.responseCode
            // Any status outside 200..299 throws before the body is read, so an error page never
            // reaches the temporary file.
            if (code !in 200..299) throw IllegalStateException("下载源返回 HTTP ${connection.responseCode}")
            connection.inputStream.use { input ->
                tmpFile.outputStream().use { output -> input.copyTo(output) }
            }
        } finally {
            // disconnect runs in finally, so the connection is released on both success and
            // failure.
            connection.disconnect()
        }

        // A fileSize of 0 or less skips the length check.
        if (release.fileSize > 0L && tmpFile.length() != release.fileSize) {
            tmpFile.delete()
            throw IllegalStateException("安装包大小不匹配")
        }

        // From API 28 signing certificates are requested; older versions use the deprecated
        // signatures flag, and the matching field is read below.
        val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.packageManager.getPackageArchiveInfo(
                tmpFile.absolutePath,
                PackageManager.GET_SIGNING_CERTIFICATES,
            )
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageArchiveInfo(
                tmpFile.absolutePath,
                PackageManager.GET_SIGNATURES,
            )
        }
        if (packageInfo == null) throw IllegalStateException("安装包解析失败")
        // The archive must declare this app's own package name.
        if (packageInfo.packageName != context.packageName) throw IllegalStateException("安装包包名不匹配")
        val expectedSignature = release.signatureFingerprint
        if (expectedSignature.isNotBlank()) {
            // Normalises the expected fingerprint, e.g. 'AB:CD EF' becomes 'abcdef', to match the
            // lowercase hex built below; a blank fingerprint skips this whole check.
            val expected = expectedSignature.lowercase(Locale.US).replace(":", "").replace(" ", "")
            val actualSigners = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.signingInfo?.apkContentsSigners.orEmpty()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.signatures.orEmpty()
            }
            // Each signer's certificate bytes are hashed with SHA-256 and written as two lowercase
            // hex digits per byte, so a byte of -1 becomes 'ff'; the check passes if any signer
            // matches.
            val actual = actualSigners
                .map { signer -> MessageDigest.getInstance("SHA-256").digest(signer.toByteArray()).joinToString("") { "%02x".format(it) } }
                .toSet()
            if (expected !in actual) throw IllegalStateException("安装包签名不匹配")
        }

        val expectedSha = release.sha256
        if (expectedSha.isNotBlank()) {
            // Hashes the file in DEFAULT_BUFFER_SIZE chunks rather than loading it whole; read
            // returning -1 at end of stream ends the loop.
            val actualSha = MessageDigest.getInstance("SHA-256").run {
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                tmpFile.inputStream().use {
                    while (true) {
                        val size = it.read(buffer)
                        if (size <= 0) break
                        update(buffer, 0, size)
                    }
                }
                digest().joinToString("") { "%02x".format(it) }
            }
            // Hex case is ignored in this comparison.
            if (!actualSha.equals(expectedSha, ignoreCase = true)) {
                tmpFile.delete()
                // 校验失败单独打点
                logUpdateEvent("checksum_failed", release, source.name, "expected=$expectedSha, actual=$actualSha")
                throw IllegalStateException("安装包校验失败")
            }
        }

        // An existing APK of the same name is removed first so the rename can take its place; a
        // failed rename throws.
        if (apkFile.exists()) apkFile.delete()
        if (!tmpFile.renameTo(apkFile)) throw IllegalStateException("安装包保存失败")
        return apkFile
    }

    /**
     * Both paths are canonicalised, so '..' segments and symlinks are resolved before comparing; a
     * null directory falls back to the canonical form of File(""), and the file must lie strictly
     * below the base, not equal it.
     */
    private fun isInsideDir(dir: File?, file: File): Boolean {
        val base = (dir ?: File("")).canonicalFile.toPath()
        val target = file.canonicalFile.toPath()
        return target != base && target.startsWith(base)
    }

    @JvmStatic
    fun logUpdateEvent(eventName: String, release: AppUpdateInfo, source: String? = null, extra: String? = null) {
        // Each call launches on a new IO-dispatched scope and returns at once; the caller neither
        // waits for nor observes the post.
        CoroutineScope(Dispatchers.IO).launch {
            postEvent(eventName, mapOf(
                ET.CURRENT_VERSION to BuildConfig.VERSION_CODE,
                ET.TARGET_VERSION to release.versionCode,
                ET.SOURCE to source,
                ET.CHANNEL to "stable",
                ET.EXTRA to extra,
            ))
        }
    }

    suspend fun handleAuthResult(activity: Activity, token: String) {
        // 清除上次自动检查更新的时间
        activity.getSharedPreferences("app_update", android.content.Context.MODE_PRIVATE)
            .edit().remove("last_auto_check_at").apply()
        // 独立登录：直接进入主界面
        val isStandaloneAuth = activity.intent?.getStringExtra("auth_mode") == "standalone"
        // Both branches finish the activity; the standalone branch starts MainActivity in a fresh
        // task instead of returning a result.
        if (isStandaloneAuth) {
            SubscribeUrlResolver.markSubscriptionUpdateNeeded()
            val intent = Intent(activity, MainActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
            activity.finish()
            return
        }
        // Any exception while resolving the URL is treated the same as a missing URL.
        val url = try { SubscribeUrlResolver.resolveSubscribeUrl() } catch (e: Exception) { null }
        val result = Intent()
        // With a URL the caller receives it as the intent data plus a display name; otherwise it
        // gets needs_plan and the token passed in.
        if (url != null) {
            result.data = Uri.parse(url)
            result.putExtra("name", "JiLian VPN")
        } else {
            result.putExtra("needs_plan", true)
            result.putExtra("fallback_token", token)
        }
        // RESULT_OK is returned in both cases; callers tell them apart by needs_plan or the
        // presence of data.
        activity.setResult(Activity.RESULT_OK, result)
        activity.finish()
    }
}
