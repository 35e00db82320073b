/*
 * Turns an account JSON object into the strings, colour and flags of a user screen model along one
 * of three paths. A null object gives a guest model built from fixed resources. A paid plan gives
 * a paid model. Anything else gives a free, trial or expired model. vipExpire is read as epoch
 * milliseconds and trial_expires_at as epoch seconds, each compared with the current clock.
 * formatExpiryDate and formatRemaining render the dates and day counts placed in the model.
 */
package app.analytics;

import android.content.Context;

import app.api.AccountType;
import app.api.UserRepository;
import app.common.ContextColors;
import kotlin.ranges.RangesKt;
import app.model.UserUiModel;
import app.text.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public abstract class PlanInfoBuilder {
    public static UserUiModel buildUserUiModel(Context context, JSONObject json, String userIdOverride, int deviceCountOverride) {
        // With no account data every field comes from fixed resources, the user id is "-" and the
        // final flag is false.
        if (json == null) {
            String guestName = context.getString(2131755237);
            String guestEmail = context.getString(2131755924);
            String statusText = context.getString(2131755936);
            int statusColor = ContextColors.getColor(context, 2131100323);
            String remainingText = context.getString(2131755952);
            String deviceText = context.getString(2131755204);
            String expiryText = context.getString(2131755922);
            String planTitle = context.getString(2131755885);
            String deviceLimitText = context.getString(2131755932);
            String expiryLine = context.getString(2131755923, context.getString(2131755922));
            String expiryDetail = context.getString(2131755207);
            String planLabel = context.getString(2131755214);
            String remainingDays = context.getString(2131755234);
            String deviceSummary = context.getString(2131755204);
            return new UserUiModel(guestName, guestEmail, "-", statusText, statusColor, remainingText, deviceText,
                    expiryText, planTitle, deviceLimitText, expiryLine, expiryDetail, planLabel, remainingDays,
                    deviceSummary, null, 2131230812, false);
        }
        String email = json.optString("email");
        // optString gives "" for a missing email. The display name is the text before '@'; if that
        // is blank, as for "@x.com", the whole email is used, and a blank email falls back to the
        // guest-name resource.
        String displayName = StringUtils.substringBefore(email, "@");
        if (StringUtils.isBlank(displayName)) {
            displayName = StringUtils.isBlank(email) ? context.getString(2131755237) : email;
        }
        String userId;
        // A non-blank override wins; otherwise the JSON userId is used, or "Unknown" when it is
        // blank or missing.
        if (userIdOverride != null && !StringUtils.isBlank(userIdOverride)) {
            userId = userIdOverride;
        } else {
            userId = json.optString("userId");
            if (StringUtils.isBlank(userId)) {
                userId = "Unknown";
            }
        }
        AccountType tier = UserRepository.parseTier(json);
        boolean paidPlan = UserRepository.isPaidPlan(json);
        boolean trial = tier == AccountType.TRIAL;
        long vipExpire = json.optLong("vipExpire", 0L);
        // A vipExpire of 0 or less means no expiry time, so only a positive value at or before now
        // marks the account expired.
        boolean expired = vipExpire > 0 && vipExpire <= System.currentTimeMillis();
        String rawPlanName = json.optString("planName");
        // A blank planName falls back to "VIP".
        String nonBlankPlanName = StringUtils.isBlank(rawPlanName) ? null : rawPlanName;
        String planName = nonBlankPlanName == null ? "VIP" : nonBlankPlanName;
        // A missing deviceLimit defaults to 5 for paid plans and 1 otherwise, and values below 1
        // are raised to 1.
        int deviceLimit = json.optInt("deviceLimit", paidPlan ? 5 : 1);
        if (deviceLimit < 1) {
            deviceLimit = 1;
        }
        Integer requestedCount = deviceCountOverride > 0 ? deviceCountOverride : null;
        // Without a positive override the count is max(1, min(limit, 1)); since the limit is at
        // least 1, that is 1.
        int deviceCount = requestedCount != null ? requestedCount.intValue() : Math.max(1, Math.min(deviceLimit, 1));
        // The first format is used while the count fits the limit; an override of 3 against a
        // limit of 2 takes the second.
        String deviceText = (deviceLimit <= 0 || deviceCount <= deviceLimit) ? context.getString(2131755202, Integer.valueOf(deviceCount), Integer.valueOf(deviceLimit)) : context.getString(2131755203, Integer.valueOf(deviceCount), Integer.valueOf(deviceLimit));
        // The paid branch depends only on isPaidPlan, not on the expired flag; a past or zero
        // vipExpire only changes the remaining-time text to the no-time-left resource.
        if (paidPlan) {
            String statusText = context.getString(2131755937, planName);
            int statusColor = ContextColors.getColor(context, 2131100335);
            long remainingMillis = vipExpire - System.currentTimeMillis();
            String remainingText;
            if (remainingMillis <= 0) {
                remainingText = context.getString(2131755949);
            } else {
                // Whole days show when at least one remains. Under a day, hours show, floored but
                // at least 1, so both 90 and 30 minutes read as 1 hour.
                long remainingDaysCount = remainingMillis / 86400000L;
                remainingText = remainingDaysCount > 0 ? context.getString(2131755948, Long.valueOf(remainingDaysCount)) : context.getString(2131755950, Long.valueOf(Math.max(1L, remainingMillis / 3600000)));
            }
            String expiryTimestamp = formatExpiryDate(vipExpire);
            String planTitle = context.getString(2131755886, planName);
            String deviceLimitText = context.getString(2131755931, Integer.valueOf(deviceLimit));
            String expiryDate = vipExpire > 0 ? new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(vipExpire)) : "-";
            String expiryLine = context.getString(2131755923, expiryDate);
            String expiryDetail = context.getString(2131755206, formatExpiryDate(vipExpire));
            String remainingDays = formatRemaining(vipExpire, context);
            String actionText = context.getString(2131755198);
            return new UserUiModel(displayName, email, userId, statusText, statusColor, remainingText, deviceText,
                    expiryTimestamp, planTitle, deviceLimitText, expiryLine, expiryDetail, planName, remainingDays,
                    deviceText, actionText, 2131230813, true);
        }
        // From here the account is not paid. Expired wins over trial for the status, colour,
        // remaining text, expiry text and action. Trial is checked first for the plan title, date,
        // detail, label and remaining days.
        String statusText;
        if (expired) {
            statusText = context.getString(2131755935);
        } else if (trial) {
            statusText = context.getString(2131755937, planName);
        } else {
            statusText = context.getString(2131755936);
        }
        int statusColor = ContextColors.getColor(context, expired ? 2131100323 : 2131100353);
        String remainingText;
        if (expired) {
            remainingText = context.getString(2131755949);
        } else if (trial) {
            // trial_expires_at is in seconds, hence the multiplication by 1000. A missing value
            // gives 0, which leaves the difference negative and selects the no-time-left text.
            long remainingMillis = json.optLong("trial_expires_at", 0L) * 1000 - System.currentTimeMillis();
            if (remainingMillis <= 0) {
                remainingText = context.getString(2131755949);
            } else {
                // Under an hour the minutes show, at least 1; from 60 minutes the hours show,
                // floored, so 125 minutes reads as 2 hours.
                long remainingMinutes = Math.max(1L, remainingMillis / 60000);
                remainingText = remainingMinutes < 60 ? context.getString(2131755951, Long.valueOf(remainingMinutes)) : context.getString(2131755950, Long.valueOf(Math.max(1L, remainingMillis / 3600000)));
            }
        } else {
            remainingText = context.getString(2131755952);
        }
        String expiryText;
        if (expired) {
            expiryText = context.getString(2131755212);
        } else {
            expiryText = context.getString(2131755922);
        }
        String planTitle;
        if (trial) {
            planTitle = context.getString(2131755886, planName);
        } else {
            planTitle = context.getString(2131755885);
        }
        String deviceLimitText = context.getString(2131755931, Integer.valueOf(deviceLimit));
        String expiryDate = "-";
        if (trial) {
            long trialExpire = json.optLong("trial_expires_at", 0L) * 1000;
            if (trialExpire > 0) {
                expiryDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(trialExpire));
            }
        } else if (expired) {
            expiryDate = context.getString(2131755212);
        } else {
            expiryDate = context.getString(2131755922);
        }
        String expiryLine = context.getString(2131755923, expiryDate);
        String expiryDetail;
        if (trial) {
            expiryDetail = context.getString(2131755206, formatExpiryDate(json.optLong("trial_expires_at", 0L) * 1000));
        } else if (expired) {
            expiryDetail = context.getString(2131755212);
        } else {
            expiryDetail = context.getString(2131755208);
        }
        String planLabel;
        if (trial) {
            planLabel = planName;
        } else if (expired) {
            planLabel = context.getString(2131755380);
        } else {
            planLabel = context.getString(2131755213);
        }
        String remainingDays;
        if (trial) {
            remainingDays = formatRemaining(json.optLong("trial_expires_at", 0L) * 1000, context);
        } else if (expired) {
            remainingDays = context.getString(2131755231);
        } else {
            remainingDays = context.getString(2131755234);
        }
        String actionText;
        // Only expired accounts get an action text, and the model's final flag is set to expired
        // as well.
        if (expired) {
            actionText = context.getString(2131755197);
        } else {
            actionText = null;
        }
        return new UserUiModel(displayName, email, userId, statusText, statusColor, remainingText, deviceText,
                expiryText, planTitle, deviceLimitText, expiryLine, expiryDetail, planLabel, remainingDays,
                deviceText, actionText, 2131230812, expired);
    }

    /**
     * Formats epoch milliseconds as date and time in the default locale and time zone; 0 or less
     * gives "-".
     */
    public static String formatExpiryDate(long timestamp) {
        if (timestamp <= 0) {
            return "-";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timestamp));
    }

    /**
     * For a time at or before now, returns one fixed string. Under one full day ahead it returns a
     * second string, and otherwise the day count, floored, so 36 hours ahead gives 1.
     */
    public static String formatRemaining(long timestamp, Context context) {
        if (timestamp <= System.currentTimeMillis()) {
            return context.getString(2131755231);
        }
        long coerceAtLeast = RangesKt.coerceAtLeast((timestamp - System.currentTimeMillis()) / 86400000L, 0L);
        if (coerceAtLeast < 1) {
            return context.getString(2131755233);
        }
        return context.getString(2131755230, Long.valueOf(coerceAtLeast));
    }
}
