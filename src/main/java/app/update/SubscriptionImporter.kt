/*
 * Fetches subscription content from a URL, converts it to a Clash config when needed, imports it
 * through the repository, and reports the outcome to analytics and as a toast. syncSubscription
 * wraps importSubscription on the IO dispatcher between repository.startSync and finishSync. The
 * "subscription_sync" timer is started in importSubscription and stopped in reportSyncResult, so
 * each event carries the time elapsed since the import began.
 */
package app.update

import android.widget.Toast
import com.github.kr328.clash.MainActivity
import com.github.kr328.clash.R
import io.analytics.Analytics
import app.api.SubscribeUrlResolver
import app.background.ComponentAdapter
import app.events.ProxyActions
import app.functions.AppUtils
import app.functions.PerfTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class SubscriptionImporter(
    val activity: MainActivity,
    val repository: ProxyActions,
    val dispatcher: ComponentAdapter
) {
    /**
     * Sends one analytics event per outcome; content_format is added only when given, and error
     * only when non-blank after trimming, cut to 80 characters.
     */
    private fun reportSyncResult(result: String, contentFormat: String? = null, error: String? = null) {
        val duration = PerfTracker.stopTimer("subscription_sync")
        val properties = mutableMapOf(
            "result" to result,
            "source" to "provided_url",
            "duration_ms" to duration.toString()
        )
        contentFormat?.let { properties["content_format"] = it }
        error?.trim()?.takeIf { it.isNotEmpty() }?.let { properties["error"] = it.take(80) }
        Analytics.track("subscription_sync", properties)
    }

    suspend fun syncSubscription(url: String) {
        try {
            repository.startSync(url)
            withContext(Dispatchers.IO) {
                importSubscription(url)
            }
        } finally {
            // Runs even when the import throws, so the repository is always taken out of its
            // syncing state and the dispatcher notified.
            repository.finishSync()
            dispatcher.invokeSuspend()
        }
    }

    suspend fun importSubscription(url: String?) {
        // A null URL goes to dispatcher.runCoroutine and returns before the timer starts, so no
        // analytics event is sent.
        if (url == null) {
            dispatcher.runCoroutine()
            return
        }
        PerfTracker.startTimer("subscription_sync")
        try {
            repository.beginImport()
            // The resolver's URL wins; the given URL is used only when resolveSubscribeUrl returns
            // null.
            val resolvedUrl = SubscribeUrlResolver.resolveSubscribeUrl() ?: url
            val fetchResult = SubscribeUrlResolver.fetchSubscription(resolvedUrl)
            // Content counts as a Clash config if it holds the literal "proxies:" or
            // "proxy-groups:", case-sensitive; text with only "Proxies:" goes through conversion.
            fetchResult.onSuccess { configContent ->
                val isClashConfig = configContent.contains("proxies:", ignoreCase = false) ||
                        configContent.contains("proxy-groups:", ignoreCase = false)
                // Content that is not a Clash config is converted before import.
                val configToImport = if (isClashConfig) {
                    configContent
                } else {
                    val converted = AppUtils.convertSubscriptionToClash(configContent)
                    // An empty conversion result skips the import; "conversion_failed" is passed
                    // in the content_format slot.
                    if (converted.length > 0) {
                        converted
                    } else {
                        reportSyncResult("invalid_content", "conversion_failed")
                        withContext(Dispatchers.Main) {
                            Toast.makeText(activity, R.string.subscription_fetch_failed, Toast.LENGTH_LONG).show()
                        }
                        dispatcher.invokeSuspend()
                        return@onSuccess
                    }
                }
                repository.onContentFetched()
                // coroutineScope suspends until importProfile and any coroutines launched in this
                // scope finish, so success is reported only afterwards.
                coroutineScope {
                    repository.importProfile(configToImport, isClashConfig)
                }
                reportSyncResult("success")
            }.onFailure { error ->
                reportSyncResult("fetch_failed", error = error.message)
                var errorMessage = error.message ?: activity.getString(R.string.subscription_fetch_failed)
                // A message mentioning "resolve host", or an UnknownHostException, is replaced by
                // the unknown-host string.
                if (errorMessage.contains("resolve host", ignoreCase = false) ||
                    error::class.java.simpleName == "UnknownHostException") {
                    errorMessage = activity.getString(R.string.subscription_unknown_host)
                }
                // Toasts go through the Main dispatcher because syncSubscription runs this method
                // on IO.
                withContext(Dispatchers.Main) {
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show()
                }
            }
        } catch (e: Exception) {
            // Catches exceptions thrown anywhere in the try, including inside the onSuccess block,
            // and maps their message the same way as a failed fetch.
            reportSyncResult("exception", error = e.message)
            var errorMessage = e.message ?: activity.getString(R.string.subscription_fetch_failed)
            if (errorMessage.contains("resolve host", ignoreCase = false) ||
                e::class.java.simpleName == "UnknownHostException") {
                errorMessage = activity.getString(R.string.subscription_unknown_host)
            }
            withContext(Dispatchers.Main) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show()
            }
        }
    }
}
