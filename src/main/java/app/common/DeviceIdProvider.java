/*
 * Returns a device id stored under device_id in the device_auth preferences, preferring the
 * current Settings.Secure android_id. A usable android_id replaces a stored value that differs
 * from it. With no usable android_id, the stored id is kept, and with neither a random
 * 16-character hex id is made. Any change is saved with apply.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

import kotlin.text.StringsKt;

import app.prefs.PreferenceStore;

public abstract class DeviceIdProvider {
    public static String getOrCreateDeviceId(Context context) {
        SharedPreferences open = PreferenceStore.INSTANCE.open(context.getApplicationContext(), "device_auth");
        String string = open.getString("device_id", null);
        String str = null;
        try {
            // An exception while reading android_id is swallowed and treated like a missing value,
            // as are null, an empty string and one excluded constant.
            String string2 = Settings.Secure.getString(context.getContentResolver(), "android_id");
            if (string2 != null) {
                if (string2.length() != 0) {
                    if (!string2.equals("9774d56d682e549c")) {
                        str = string2;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Writes only when nothing is stored or a usable android_id differs from the stored id;
        // e.g. stored abc with android_id abc returns abc and leaves the preferences alone.
        if (string == null || (str != null && !string.equals(str))) {
            if (str != null) {
                string = str;
            } else if (string == null) {
                // With no android_id and nothing stored, uses a random UUID with dashes removed,
                // cut to its first 16 characters.
                string = StringsKt.take(StringsKt.replace(UUID.randomUUID().toString(), "-", "", false), 16);
            }
            SharedPreferences.Editor editor = open.edit();
            editor.putString("device_id", string);
            editor.apply();
        }
        return string;
    }
}
