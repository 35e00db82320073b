/*
 * Gathers device and app details from Build and the package manager, and formats them as request
 * headers and a user-agent string. getVersionName and getDeviceName feed both buildDeviceHeaders
 * and getUserAgent, and every value is read again on each call, with no state kept in this class.
 */
package app.common;

import android.content.Context;
import android.os.Build;

import app.collections.MapCapacity;
import app.runner.ReflectHelper;
import app.text.StringPrefixUtils;
import app.text.StringUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Result.Failure;
import kotlin.text.CharsKt;

public abstract class DeviceInfo {
    public static String getVersionName(Context context) {
        Object versionName;
        try {
            // A lookup failure is caught and wrapped in a Failure, so it falls through to the
            // default below instead of propagating.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable th) {
            versionName = new Failure(th);
        }
        String name = (String) (versionName instanceof Failure ? null : versionName);
        if (name != null) {
            if (!StringUtils.isBlank(name)) {
                return name;
            }
        }
        // Fallback used when the version name is missing, blank or could not be read.
        return "1.0.1";
    }

    public static LinkedHashMap buildDeviceHeaders(Context context) {
        Context applicationContext = context.getApplicationContext();

        String orCreateDeviceId = DeviceIdProvider.getOrCreateDeviceId(applicationContext);
        String deviceName = getDeviceName();
        String model = Build.MODEL;
        // For example, release 14 on SDK 34 gives "Android 14 (SDK 34)".
        String osVersion = "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
        String versionName = getVersionName(applicationContext);

        // A null model becomes an empty string here and is then removed by the blank filter, as is
        // a blank device id; the headers keep their insertion order.
        LinkedHashMap map = MapCapacity.of(
                new Pair("X-Device-Id", orCreateDeviceId),
                new Pair("X-Device-Name", deviceName),
                new Pair("X-Device-Platform", "android"),
                new Pair("X-Device-Model", model == null ? "" : model),
                new Pair("X-Device-OS-Version", osVersion),
                new Pair("X-App-Version", versionName)
        );
        // Drop headers whose value is blank
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (!StringUtils.isBlank((String) entry.getValue())) {
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
        }
        return linkedHashMap;
    }

    public static String getDeviceName() {
        String str = Build.MANUFACTURER;
        String str2 = "";
        if (str == null) {
            str = str2;
        }
        if (str.length() > 0) {
            char charAt = str.charAt(0);
            StringBuilder sb = new StringBuilder();
            // Only the first character is title-cased, and only if it is lowercase, so "samsung"
            // becomes "Samsung" while "HTC" stays as it is.
            sb.append(Character.isLowerCase(charAt) ? CharsKt.titlecase(charAt, Locale.getDefault()) : String.valueOf(charAt));
            sb.append(str.substring(1));
            str = sb.toString();
        }

        String str3 = Build.MODEL;
        if (str3 != null) {
            str2 = str3;
        }
        // With a blank model, the manufacturer alone is returned, or "Android" if that is blank
        // too.
        if (StringUtils.isBlank(str2)) {
            if (StringUtils.isBlank(str)) {
                return "Android";
            }
            return str;
        } else if (!StringUtils.isBlank(str) && !StringPrefixUtils.startsWithIgnoreCase(str2, str, true)) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(str);
            sb2.append(" ");
            sb2.append(str2);
            return sb2.toString();
        } else {
            return str2;
        }
    }

    public static String getUserAgent(Context context) {
        String versionName = getVersionName(context);
        String concatStrings = ReflectHelper.concatStrings("Android ", Build.VERSION.RELEASE);
        String deviceName = getDeviceName();
        // The result has the shape name/version (Android release; device name), built from the
        // version name, the release string and the device name.
        return ReflectHelper.joinParts(
            new StringBuilder("ClashMetaForAndroid/").append(versionName).append(" (").append(concatStrings).append("; "),
            deviceName,
            ")"
        );
    }
}
