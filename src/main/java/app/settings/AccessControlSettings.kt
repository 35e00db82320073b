package app.settings

import android.content.Context
import android.content.SharedPreferences
import app.model.ThemeMode

/**
 * Settings of the app's screens, kept in the "ui" preferences: whether the proxy runs as a VPN
 * (otherwise as a plain proxy service) and the light/dark choice.
 */
class AccessControlSettings(context: Context) {
    private val preferences = context.getSharedPreferences("ui", Context.MODE_PRIVATE)

    /** Route the system's traffic through a VPN (TunService); off starts the proxy service alone. */
    val enabledPreference = Toggle(preferences, "enable_vpn", true)

    fun getEnabled(): Boolean = enabledPreference.read()

    val isTunnelEnabled: Boolean get() = getEnabled()

    var mode: ThemeMode
        get() = ThemeMode.valueOf(preferences.getString("dark_mode", null) ?: ThemeMode.Auto.name)
        set(value) = preferences.edit().putString("dark_mode", value.name).apply()
}

/**
 * A boolean kept under [key] in [preferences].
 */
class Toggle(private val preferences: SharedPreferences, private val key: String, private val defaultValue: Boolean) {
    fun read(): Boolean = preferences.getBoolean(key, defaultValue)

    fun write(value: Boolean) = preferences.edit().putBoolean(key, value).apply()
}
