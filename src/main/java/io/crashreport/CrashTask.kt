/*
 * Builds a report from a native tombstone text and writes it to pending storage; this class does
 * not upload anything itself. The dedup fingerprint comes from the app version code plus the first
 * non-blank tombstone line. It is checked before any other work is done and recorded only after
 * savePendingReport returns. Device, version, locale and network details are collected just before
 * the save.
 */
package io.crashreport

import android.content.Context
import android.os.Build
import app.common.CrashDedup
import app.common.CrashReportStorage
import app.functions.Task as Function0Contract
import app.locale.LocaleHelper
import io.crashreport.model.CrashPayload

// Stores a native crash as a pending report unless the same fingerprint was already reported.
internal class CrashTask(
    private val context: Context,
    private val tombstone: String,
    private val config: CrashConfig,
    private val customFields: Map<String, String>?
) : Function0Contract {
    /**
     * Always returns Unit. Any Exception is caught and logged, so callers get no error signal;
     * only Exception is caught, not Error.
     */
    override fun call(): Any? {
        try {
            val versionCode = CrashSupport.getVersionCode(context)
            // For example, a tombstone of "\n  \nLine A\nLine B" gives "Line A". A tombstone with
            // no non-blank line falls back to "NativeCrash".
            val displayMsg = tombstone.lines().firstOrNull { it.isNotBlank() } ?: "NativeCrash"
            val fingerprint = CrashDedup.fingerprintMessage(versionCode, displayMsg)

            // A fingerprint already seen skips storage entirely, so the same first line under the
            // same version code is stored once.
            if (CrashDedup.isReported(context, fingerprint)) {
                return Unit
            }

            val fields = CrashSupport.buildReportFields(context, config, customFields)
            val deviceId = CrashSupport.getOrCreateDeviceId(context)
            val versionName = CrashSupport.getAppVersionName(context)
            val osVersion = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
            val deviceModel = Build.MODEL
            val deviceManufacturer = Build.MANUFACTURER
            // Both message and stack are capped: the message at 200 characters, the stack at its
            // first 200 lines rather than characters.
            val msg = displayMsg.take(200)
            val st = tombstone.lines().take(200)
            val joinedSt = st.joinToString("\n")
            // The timestamp is in whole seconds since the epoch, and toJson writes it as a bare
            // number.
            val timestamp = System.currentTimeMillis() / 1000
            val locale = LocaleHelper.localeOf(context.resources.configuration.locales).toString()
            val networkType = CrashSupport.getNetworkType(context)

            CrashReportStorage.savePendingReport(
                context,
                CrashPayload(
                    fingerprint = fingerprint,
                    deviceId = deviceId,
                    appVersion = versionName,
                    appVersionCode = versionCode,
                    osVersion = osVersion,
                    deviceModel = deviceModel,
                    deviceManufacturer = deviceManufacturer,
                    crashType = "native",
                    exceptionClass = "NativeCrash",
                    exceptionMessage = msg,
                    stacktrace = joinedSt,
                    threadName = "native",
                    timestamp = timestamp,
                    locale = locale,
                    networkType = networkType,
                    customFields = fields
                ),
                config.maxPendingReports
            )

            // The mark comes only after the save. If saving throws, the catch skips this line, the
            // fingerprint stays unmarked and a later call for the same crash can store it.
            CrashDedup.markReported(context, fingerprint)
        } catch (e: Exception) {
            CrashReport.log("reportNative failed: ${e.message}")
        }
        return Unit
    }
}
