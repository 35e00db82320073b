/*
 * Static helpers for the crash reporter. The fatal path, handleCrash, fingerprints the throwable,
 * stops if CrashDedup already marked it, gathers app, device, locale and network details into a
 * CrashPayload, saves it with CrashReportStorage, marks the fingerprint and can open
 * CrashFriendlyActivity; CrashExceptionHandler calls it and then forwards to previousHandler.
 * ReportErrorTask reuses buildReportFields, getProcessName, getOrCreateDeviceId and the version
 * and network readers. submitAsync runs work on a lazily built executor, and toExitReason and
 * getExitTrace turn ApplicationExitInfo data into labels and text.
 */
package io.crashreport;

import app.analytics.CloseableUtils;
import app.analytics.TextReaders;
import app.builders.PayloadText;
import app.common.CrashDedup;
import app.common.CrashReportStorage;
import app.common.ContextColors;
import app.functions.Task;
import app.locale.LocaleHelper;
import app.profile.ProfileExecutor;
import app.runner.DispatchTask;
import app.text.StringUtils;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import io.crashreport.model.CrashPayload;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.CharsKt;
import kotlin.text.Charsets;

/**
 * CrashSupport - Core infrastructure support for crash reporting
 * 
 * Provides:
 * - A shared, lazily created background executor for IO operations
 * - submitAsync(): Run tasks on the shared executor
 * - buildReportFields(): Merge supplier and caller fields
 * - Utility methods: getProcessName, formatStackTrace, etc.
 */
public abstract class CrashSupport {
    
    // Shared background executor, created on first use
    public static final Lazy executor = LazyKt.lazy(new ProfileExecutor(4));
    
    /**
     * Handler that CrashExceptionHandler forwards each crash to after recording it; when null,
     * forwarding is skipped.
     */
    public static Thread.UncaughtExceptionHandler previousHandler;
    
    /**
     * Submit a task to the shared background executor.
     */
    public static void submitAsync(Task workload) {
        // The executor is created on the first getValue; if execute throws, the task is dropped
        // and only logged, so the caller does not see the failure.
        try {
            ((Executor) executor.getValue()).execute(new DispatchTask(24, workload));
        } catch (Throwable t) {
            CrashReport.INSTANCE.log$crashreport_release("submit rejected: " + t.getMessage());
        }
    }
    
    /**
     * Build report fields by merging supplier and caller custom fields
     * 
     * Returns PayloadText with:
     * - Supplier custom fields
     * - Custom fields passed by the caller
     * - "process_tag" = app-determined process tag
     * - "sdk_version" = "0.2.0"
     */
    public static PayloadText buildReportFields(Context context, CrashConfig config, Map errorCustom) {
        // Supplier fields are optional: a null supplier, a null result, a non-Map result or any
        // Exception thrown while calling it all leave s null and add nothing.
        Map s = null;
        try {
            Task custom = config.getCustomFieldsSupplier();
            if (custom != null) {
                Object o = custom.call();
                if (o != null) { s = (Map) o; }
            }
        } catch (Exception e) { }

        PayloadText merged = new PayloadText();
        // Fields are written in the order supplier, caller, then process_tag and sdk_version, so
        // for a repeated key the later write comes last.
        if (s != null) merged.putAll(s);
        if (errorCustom != null) merged.putAll((Map) errorCustom);
        merged.put("process_tag", getProcessName(context));

        merged.put("sdk_version", "0.2.0");
        return merged.build();
    }
    
    /**
     * Get the process name of the current app
     */
    public static String getProcessName(Context context) {
        try {
            // API 28 and up ask Application directly; older versions scan the running processes
            // for this pid, use the package name when no named match is found, and return
            // "unknown" if any step throws.
            if (Build.VERSION.SDK_INT >= 28) return Application.getProcessName();
            Object service = context.getSystemService("activity");
            ActivityManager am = service instanceof ActivityManager ? (ActivityManager) service : null;
            int pid = android.os.Process.myPid();
            android.app.ActivityManager.RunningAppProcessInfo info = null;
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.pid == pid) {
                            info = process;
                            break;
                        }
                    }
                }
            }
            return info != null && info.processName != null ? info.processName : context.getPackageName();
        } catch (Exception e) {
            return "unknown";
        }
    }
    
    /**
     * Format a stack trace as a string, truncating if necessary
     * 
     * @param throwable The throwable to format
     * @return Formatted stack trace string (at most 200 frames, 20 for the cause)
     */
    public static String formatStackTrace(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        // Layout: the throwable's toString, up to 200 frame lines, then for the direct cause only
        // a "Caused by:" line and up to 20 frames; deeper causes are not included. E.g. 350 frames
        // with a 50-frame cause give 1 + 200 + 1 + 20 = 222 lines.
        sb.append(throwable.toString()).append('\n');
        
        List frames = ArraysKt.take(throwable.getStackTrace(), 200);
        for (Object element : frames) {
            sb.append("\tat " + element + "\n");
        }
        
        Throwable cause = throwable.getCause();
        if (cause != null) {
            sb.append("Caused by: " + cause + "\n");
            List causeFrames = ArraysKt.take(cause.getStackTrace(), 20);
            for (Object element : causeFrames) {
                sb.append("\tat " + element + "\n");
            }
        }
        
        // Drop trailing whitespace
        String text = sb.toString();
        int end = text.length();
        // Trims the newline each appended line ends with, plus any trailing whitespace before it,
        // so "X\n\tat a\n" becomes "X\n\tat a".
        while (end > 0 && CharsKt.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(0, end);
    }
    
    /**
     * Get the app version name like "1.2.3"
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0);
            String result = packageInfo.versionName;
            // versionName can be null, so both that case and a failed lookup give "unknown".
            return result != null ? result : "unknown";
        } catch (Exception e) {
            return "unknown";
        }
    }
    
    /**
     * Get the app version code (numeric version)
     */
    public static int getVersionCode(Context context) {
        try {
            // API 28 and up read getLongVersionCode, whose (int) cast keeps only the low 32 bits;
            // older versions read versionCode, and any failure gives 0, which still feeds
            // fingerprints.
            if (Build.VERSION.SDK_INT >= 28) {
                return (int) context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .getLongVersionCode();
            }
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
    
    /**
     * Get the current network type (WIFI, CELLULAR, NONE or UNKNOWN); null if it cannot be read
     */
    public static String getNetworkType(Context context) {
        try {
            // Without a granted ACCESS_NETWORK_STATE the connectivity service is not queried and
            // "UNKNOWN" is returned.
            if (ContextColors.checkPermission(context, "android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
                return "UNKNOWN";
            }
            Object service = context.getSystemService("connectivity");
            ConnectivityManager cm = service instanceof ConnectivityManager ? (ConnectivityManager) service : null;
            NetworkInfo ni = cm != null ? cm.getActiveNetworkInfo() : null;
            // No active or no connected network gives "NONE"; types other than Wi-Fi and mobile
            // give "UNKNOWN"; null comes only from a thrown Exception.
            if (ni == null || !ni.isConnected()) return "NONE";
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE) return "CELLULAR";
            return "UNKNOWN";
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Get or create a stable device ID
     * 
     * Generates a UUID and stores it in SharedPreferences on first use.
     * The same ID is returned for all subsequent calls.
     */
    public static String getOrCreateDeviceId(Context context) {
        // Mode 0 is private; the first call stores a random UUID under "device_id" with apply(),
        // which writes asynchronously, and later calls read that value back.
        SharedPreferences prefs = context.getSharedPreferences("io.crashreport.prefs", 0);
        String result = prefs.getString("device_id", null);
        if (result == null) {
            result = java.util.UUID.randomUUID().toString();
            prefs.edit().putString("device_id", result).apply();
        }
        return result;
    }
    
    /**
     * Handle a crash by saving it to disk
     * 
     * Called from the UncaughtExceptionHandler on the crashing thread.
     */
    public static void handleCrash(Context context, CrashConfig config, Thread thread, Throwable throwable) {
        try {
            String appVersion = getAppVersionName(context);
            int versionCode = getVersionCode(context);
            String fp = CrashDedup.fingerprint(versionCode, throwable);
            // An already-reported fingerprint returns before anything is saved or shown, so a
            // repeat crash neither writes a report nor opens CrashFriendlyActivity.
            if (CrashDedup.isReported(context, fp)) {
                CrashReport.INSTANCE.log$crashreport_release("Crash already reported on this device, skipping: " + fp);
                return;
            }
            // Null caller fields, so only supplier fields and the two fixed keys are attached.
            PayloadText fields = buildReportFields(context, config, null);
            // The timestamp is in whole seconds, e.g. 5500 ms becomes 5, the platform is fixed to
            // "java", and the stack text comes from formatStackTrace.
            CrashPayload payload = new CrashPayload(
                fp,
                getOrCreateDeviceId(context), appVersion, versionCode,
                "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")",
                Build.MODEL, Build.MANUFACTURER, "java",
                throwable.getClass().getName(), throwable.getMessage(),
                formatStackTrace(throwable),
                thread.getName(),
                System.currentTimeMillis() / 1000,
                LocaleHelper.localeOf(context.getResources().getConfiguration().getLocales()).toString(),
                getNetworkType(context), fields);
            // Saving comes before markReported: if saving throws, the fingerprint stays unmarked
            // and a later identical crash is recorded again.
            CrashReportStorage.savePendingReport(context, payload, config.getMaxPendingReports());
            CrashDedup.markReported(context, fp);
            CrashReport.INSTANCE.log$crashreport_release("Crash saved to disk: " + fp);
            
            // The launch has its own catch so a failed start does not log the already saved report
            // as a failure; NEW_TASK is required to start an activity from a non-Activity context.
            if (config.getShowFriendlyActivity()) {
                try {
                    Intent intent = new Intent(context, CrashFriendlyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("app_version", appVersion);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
            
        } catch (Exception e) {
            // Only Exceptions stop here; an Error propagates to CrashExceptionHandler, which still
            // forwards the crash.
            CrashReport.INSTANCE.log$crashreport_release("CrashReporter.handleCrash failed: " + e.getMessage());
        }
    }

    /** Map an ApplicationExitInfo reason to a pair of labels */
    public static Pair toExitReason(int reason) {
        // Reasons without a mapping return null, so callers must check; the first label is a
        // category, shared as "core_exit" by two reasons, and the second a specific name.
        if (reason == 6) return new Pair("anr", "ApplicationNotResponding");
        if (reason == 3) return new Pair("core_exit", "LowMemoryKill");
        if (reason == 9) return new Pair("core_exit", "ExcessiveResourceUsage");
        if (reason == 2) return new Pair("signal", "SignalKill");
        if (reason == 5) return new Pair("native", "NativeCrash");
        return null;
    }

    /** Read the trace of an ApplicationExitInfo (first 200 lines),
     * falling back to its description or "no trace available".
     */
    public static String getExitTrace(ApplicationExitInfo info) {
        // The reader is closed on both paths, with the read failure passed to closeSuppressed when
        // reading threw; the list from StringUtils.sanitize is cut to its first 200 entries and
        // joined by newlines, with -1 meaning no further limit.
        try {
            InputStream stream = info.getTraceInputStream();
            if (stream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192);
                String raw;
                try {
                    raw = TextReaders.readAllText(reader);
                } catch (Throwable t) {
                    CloseableUtils.closeSuppressed(reader, t);
                    throw t;
                }
                CloseableUtils.closeSuppressed(reader, (Throwable) null);
                List sanitized = StringUtils.sanitize(raw);
                List lines = CollectionsKt.take(sanitized, 200);
                String result = CollectionsKt.joinToString(lines, "\n", "", "", -1, "...", null);
                if (result != null) return result;
            }
            // Without a trace stream, the exit's description is used, or "no trace available" when
            // that is null too.
            String desc = info.getDescription();
            return desc != null ? desc : "no trace available";
        } catch (Exception e) {
            // A failed read falls back the same way; an Error is not caught here.
            String desc = info.getDescription();
            return desc != null ? desc : "no trace available";
        }
    }
}
