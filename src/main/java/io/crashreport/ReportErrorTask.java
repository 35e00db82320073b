/*
 * Task that records one non-fatal error for later upload: it fingerprints type, message and stack
 * with the version code, stops when CrashDedup already knows the fingerprint, otherwise builds a
 * CrashPayload from the same device and app helpers in CrashSupport, saves it under the config's
 * pending limit and marks the fingerprint. Exceptions are caught and logged rather than thrown.
 */
package io.crashreport;

import app.builders.PayloadText;
import app.common.CrashDedup;
import app.common.CrashReportStorage;
import app.functions.Task;
import app.locale.LocaleHelper;
import app.text.StringUtils;

import android.content.Context;
import android.os.Build;

import io.crashreport.model.CrashPayload;

import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * ReportErrorTask - Background task for reporting non-fatal errors
 *
 * This task:
 * 1. Compute error fingerprint and check if already reported
 * 2. Collect device and app information
 * 3. Create CrashPayload and save to pending reports
 * 4. Mark the fingerprint as reported
 */
public final class ReportErrorTask implements Task {

    public final Context context;
    public final String errorType;
    public final String errorMessage;
    public final String errorStack;
    /**
     * Optional trace text; when non-null it replaces errorStack as the report's stack, though the
     * fingerprint still uses errorStack.
     */
    public final String trace;
    public final CrashConfig config;
    public final Map customFields;

    public ReportErrorTask(Context context, String errorType, String errorMessage,
                          String errorStack, String trace, CrashConfig config,
                          Map customFields) {
        this.context = context;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
        this.errorStack = errorStack;
        this.trace = trace;
        this.config = config;
        this.customFields = customFields;
    }

    @Override
    public final Object call() {
        try {
            // Compute fingerprint for deduplication
            int versionCode = CrashSupport.getVersionCode(context);
            // String concatenation turns nulls into "null", e.g. type "IOException", no message
            // and stack "s" give "IOException:null:s".
            String fingerprintInput = errorType + ":" + errorMessage + ":" + errorStack;
            String fingerprint = CrashDedup.fingerprintMessage(versionCode, fingerprintInput);

            // Check if already reported
            if (CrashDedup.isReported(context, fingerprint)) {
                // Duplicates are dropped with no log line.
                return Unit.INSTANCE; // Already reported, skip
            }

            // Stack text comes from the trace when given, else from the error stack (first 200 lines)
            String stackSource = trace != null ? trace : errorStack;

            // errorType fills two slots, the message is cut by StringUtils.truncate(200, ...) with
            // null given as "", the stack is the first 200 entries of the sanitized source, and
            // the timestamp is in whole seconds.
            CrashPayload payload = new CrashPayload(
                    fingerprint,
                    CrashSupport.getOrCreateDeviceId(context),
                    CrashSupport.getAppVersionName(context),
                    versionCode,
                    "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")",
                    Build.MODEL,
                    Build.MANUFACTURER,
                    errorType,
                    errorType,
                    StringUtils.truncate(200, errorMessage != null ? errorMessage : ""),
                    CollectionsKt.joinToString(CollectionsKt.take(StringUtils.sanitize(stackSource), 200), "\n", "", "", -1, "...", null),
                    CrashSupport.getProcessName(context),
                    System.currentTimeMillis() / 1000,
                    LocaleHelper.localeOf(context.getResources().getConfiguration().getLocales()).toString(),
                    CrashSupport.getNetworkType(context),
                    CrashSupport.buildReportFields(context, config, customFields)
            );

            // Save to pending reports
            CrashReportStorage.savePendingReport(
                    context,
                    payload,
                    config.getMaxPendingReports()
            );

            // Mark as reported
            CrashDedup.markReported(context, fingerprint);

            // The log line uses the raw message, not the truncated one.
            CrashReport.INSTANCE.log$crashreport_release("Reported " + errorType + " error: " + errorMessage);

        } catch (Exception e) {
            // A failure before markReported leaves the fingerprint unmarked, so the same error can
            // be reported again on a later call.
            CrashReport.INSTANCE.log$crashreport_release("reportError failed: " + e.getMessage());
        }
        return Unit.INSTANCE;
    }
}
