/*
 * Reads the exit records the system keeps for this package and turns each new one into a pending
 * crash report. Each record newer than the stored scan time is filtered by its mapped reason and
 * by its fingerprint, then saved and marked as reported. The scan time is written back once, after
 * the loop. Any exception ends the scan, is logged, and leaves the stored scan time unchanged. The
 * call returns Unit.INSTANCE to satisfy Task.
 */
package text;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.common.CrashDedup;
import app.common.CrashReportStorage;
import app.functions.Task;
import app.locale.LocaleHelper;

import io.crashreport.CrashConfig;
import io.crashreport.CrashReport;
import io.crashreport.CrashSupport;
import io.crashreport.model.CrashPayload;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

/**
 * Background task of CrashReport.scanProcessDeaths (kind 1, API 30+): each process exit that the
 * system recorded since the last scan, and that CrashSupport.toExitReason maps (ANR, low-memory or
 * resource kill, signal, native crash), becomes a pending report unless its fingerprint was
 * already reported. The newest exit time seen is kept in io.crashreport.prefs.
 */
public final class ActionCallback implements Task {
    public final Context context;
    public final int kind;
    public final CrashConfig config;

    public ActionCallback(Context context, int kind, CrashConfig config) {
        this.context = context;
        this.kind = kind;
        this.config = config;
    }

    @Override
    public final Object call() {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            SharedPreferences prefs = context.getSharedPreferences("io.crashreport.prefs", 0);
            // With no stored value the first scan takes every recorded exit; newest starts at
            // lastScan, so the stored time never moves backwards.
            long lastScan = prefs.getLong("last_exit_scan", 0L);
            long newest = lastScan;
            // A pid of 0 and a maxNum of 0 ask for every record of this package, not one process
            // or a limited count.
            List<ApplicationExitInfo> exits = am.getHistoricalProcessExitReasons(context.getPackageName(), 0, 0);
            for (ApplicationExitInfo info : exits) {
                // Records at or before the stored time were handled by an earlier scan; an exit
                // with exactly that timestamp is skipped as well.
                if (info.getTimestamp() <= lastScan) continue;
                // The time advances before the reason check, so exits with an unmapped reason are
                // not read again next time.
                newest = Math.max(newest, info.getTimestamp());
                Pair labels = CrashSupport.toExitReason(info.getReason());
                if (labels == null) continue;
                int versionCode = CrashSupport.getVersionCode(context);
                String description = info.getDescription();
                // The same reason label and description in the same version code give the same
                // fingerprint, so a repeated death is reported once per version.
                String fingerprint = CrashDedup.fingerprintMessage(versionCode, labels.getSecond() + ":" + description);
                if (CrashDedup.isReported(context, fingerprint)) continue;
                // getTimestamp is in milliseconds; the payload takes seconds, hence the division
                // by 1000.
                CrashPayload payload = new CrashPayload(
                        fingerprint,
                        CrashSupport.getOrCreateDeviceId(context),
                        CrashSupport.getAppVersionName(context),
                        versionCode,
                        "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")",
                        Build.MODEL,
                        Build.MANUFACTURER,
                        (String) labels.getFirst(),
                        (String) labels.getSecond(),
                        description,
                        CrashSupport.getExitTrace(info),
                        info.getProcessName(),
                        info.getTimestamp() / 1000,
                        LocaleHelper.localeOf(context.getResources().getConfiguration().getLocales()).toString(),
                        null,
                        CrashSupport.buildReportFields(context, config, null));
                // If saving throws, the catch skips both the mark and the time write, so the next
                // scan rereads these exits; ones already saved are then dropped by their
                // fingerprints.
                CrashReportStorage.savePendingReport(context, payload, config.getMaxPendingReports());
                CrashDedup.markReported(context, fingerprint);
            }
            prefs.edit().putLong("last_exit_scan", newest).apply();
        } catch (Exception e) {
            // Failures are only logged, never rethrown to the task runner.
            CrashReport.INSTANCE.log$crashreport_release("scanProcessDeaths failed: " + e.getMessage());
        }
        return Unit.INSTANCE;
    }
}
