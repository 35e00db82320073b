/*
 * Builds a localized label saying when a cached resource was last updated, or returns null when
 * the resource has no data. A recent update reads as just now or a count of minutes ago, and an
 * older one as a local date and time. The result is then placed in one of three surrounding
 * templates.
 */
package app.common;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.model.CachedResource;

import com.github.kr328.clash.R;

import kotlin.ranges.RangesKt;

public abstract class ReportTimeFormatter {
    public static String formatReportTime(Context context, CachedResource cachedResource, boolean z) {
        if (!cachedResource.hasData()) {
            return null;
        }
        Long updatedAt = cachedResource.updatedAt;
        String string;
        if (updatedAt != null) {
            long longValue = updatedAt;
            // Counts whole minutes since updatedAt, clamped at 0 so a future time reads as just
            // now. Under 1 minute gives just now, 1 to 59 give minutes ago (150 seconds gives 2),
            // and 60 or more gives yyyy-MM-dd HH:mm in the default locale.
            long minutes = RangesKt.coerceAtLeast((System.currentTimeMillis() - longValue) / 60000L, 0L);
            if (minutes < 1) {
                string = context.getString(R.string.data_orch_just_now);
            } else if (minutes < 60) {
                string = context.getString(R.string.data_orch_minutes_ago, Long.valueOf(minutes));
            } else {
                string = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(longValue));
            }
        } else {
            // A missing updatedAt is also shown as just now.
            string = context.getString(R.string.data_orch_just_now);
        }
        // Freshness 3 picks the timed refresh template whatever z is; otherwise true z picks
        // loaded-at and false picks updated-at, and each template wraps the time text.
        return cachedResource.freshness == 3 ? context.getString(R.string.data_orch_refresh_cd_timed, string) : z ? context.getString(R.string.data_orch_loaded_at, string) : context.getString(R.string.data_orch_updated_at, string);
    }
}
