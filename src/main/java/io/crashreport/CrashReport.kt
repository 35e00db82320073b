/*
 * Acts as the process-wide entry point for the SDK. install saves the previous default
 * uncaught-exception handler, puts CrashExceptionHandler in its place and records the config.
 * Every other call that does work returns early until that config is set. Report calls hand tasks
 * to CrashSupport.submitAsync, flushPendingReports calls CrashUploader.flush, and diagnostics
 * reads the count of pending reports from storage. Each of these wraps its work in a catch of
 * Throwable, so a failure inside the SDK is logged rather than thrown into the host app.
 */
package io.crashreport

import android.content.Context
import android.os.Build
import android.util.Log
import app.common.CrashReportStorage
import text.ActionCallback

public object CrashReport {

    public const val SDK_VERSION: String = "0.2.0"

    /**
     * Marked Volatile so a config set by install on one thread is seen by report calls on other
     * threads. It stays null until install reaches its last step.
     */
    @Volatile
    private var config: CrashConfig? = null

    @JvmStatic
    public fun isInstalled(): Boolean = config != null

    @JvmStatic
    public fun install(context: Context, config: CrashConfig) {
        // A second install is ignored even if it passes a different config, so the first config
        // stays in effect for the rest of the process.
        if (this.config != null) {
            log("SDK already installed, skipping re-install")
            return
        }
        try {
            val appContext = context.applicationContext

            // The current handler is read before it is replaced, because after
            // setDefaultUncaughtExceptionHandler it can no longer be obtained.
            val captured = Thread.getDefaultUncaughtExceptionHandler()
            CrashSupport.previousHandler = captured

            Thread.setDefaultUncaughtExceptionHandler(CrashExceptionHandler(appContext, config))
            CrashSupport.getOrCreateDeviceId(appContext)
            // The config is assigned only after the handler and device-id steps have returned. If
            // either of them throws, config stays null and isInstalled reports false.
            this.config = config

            // Only whether each value is blank is logged, never the endpoint or the key itself.
            log("CrashReport v$SDK_VERSION installed. endpoint=${if (!config.endpoint.isBlank()) "ok" else "MISSING"} key=${if (!config.apiKey.isBlank()) "ok" else "MISSING"}")
        } catch (e: Throwable) {
            Log.w("CrashReport", "install failed, SDK disabled: ${e.message}")
        }
    }

    @JvmStatic
    @JvmOverloads
    public fun reportError(
        context: Context,
        exceptionClass: String,
        exceptionMessage: String?,
        stacktrace: String,
        threadName: String? = null,
        customFields: Map<String, String>? = null
    ) {
        // Without install, the call returns at once and nothing is queued.
        val cfg = config ?: run {
            log("reportError: SDK not installed, skipping")
            return
        }
        try {
            // The application context is passed on so the queued task does not keep the caller's
            // short-lived context, such as an Activity.
            val appContext = context.applicationContext
            CrashSupport.submitAsync(
                ReportErrorTask(appContext, exceptionClass, exceptionMessage, stacktrace, threadName, cfg, customFields)
            )
        } catch (e: Throwable) {
            log("reportError failed: ${e.message}")
        }
    }

    @JvmStatic
    public fun reportNativeCrash(
        context: Context,
        tombstone: String,
        customFields: Map<String, String>? = null
    ) {
        val cfg = config ?: run {
            log("reportNativeCrash: SDK not installed, skipping")
            return
        }
        try {
            val appContext = context.applicationContext
            CrashSupport.submitAsync(
                CrashTask(appContext, tombstone, cfg, customFields)
            )
        } catch (e: Throwable) {
            log("reportNativeCrash failed: ${e.message}")
        }
    }

    @JvmStatic
    public fun scanProcessDeaths(context: Context) {
        val cfg = config ?: run {
            log("scanProcessDeaths: SDK not installed, skipping")
            return
        }
        try {
            val appContext = context.applicationContext
            // Scanning is only queued on API 30 (R) and above; on older versions the call does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                CrashSupport.submitAsync(ActionCallback(appContext, 1, cfg))
            }
        } catch (e: Throwable) {
            log("scanProcessDeaths failed: ${e.message}")
        }
    }

    @JvmStatic
    public fun flushPendingReports(context: Context) {
        val cfg = config ?: run {
            log("flushPendingReports: SDK not installed, skipping")
            return
        }
        try {
            val appContext = context.applicationContext
            // The flush is called directly instead of being submitted through submitAsync as the
            // report calls are.
            CrashUploader.flush(appContext, cfg)
        } catch (e: Throwable) {
            log("flushPendingReports failed: ${e.message}")
        }
    }

    @JvmStatic
    public fun diagnostics(context: Context): Diagnostics {
        // The config is read once, so both flags come from the same snapshot even if install runs
        // at the same time.
        val cfg = config
        val pending = try {
            CrashReportStorage.listPendingReports(context.applicationContext).size
        } catch (_: Throwable) {
            // A storage failure is reported as zero pending reports rather than as an error.
            0
        }
        return Diagnostics(
            pending,
            cfg != null && !cfg.endpoint.isBlank(),
            cfg != null && !cfg.apiKey.isBlank()
        )
    }

    // Messages are not written anywhere; only the debug flag is read.
    @JvmName("log\$crashreport_release")
    internal fun log(message: String) {
        val cfg = config
        if (cfg != null) {
            cfg.debugMode
        }
    }
}
