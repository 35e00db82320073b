package store

import android.content.Context
import android.content.SharedPreferences
import app.settings.Toggle
import app.util.Holder
import com.github.kr328.clash.service.model.AccessControlMode
import java.util.UUID

/**
 * Settings of the service side, kept in the "service" preferences: the active profile, and the
 * network settings screen's options that the VPN is built from (the per-app access control among
 * them).
 */
class ServiceStore(context: Context) {
    private val preferences = context.getSharedPreferences("service", Context.MODE_PRIVATE)

    var activeProfile: UUID?
        get() = preferences.getString("active_profile", null)?.let(UUID::fromString)
        set(value) = preferences.edit().putString("active_profile", value?.toString()).apply()

    /** Leave private networks out of the VPN's routes. */
    val secondToggle = Toggle(preferences, "bypass_private_network", true)

    /** Answer all DNS queries through the core. */
    val fifthToggle = Toggle(preferences, "dns_hijacking", true)

    /** Let apps bypass the VPN. */
    val sixthToggle = Toggle(preferences, "allow_bypass", true)

    /** Route IPv6 through the VPN. */
    val seventhToggle = Toggle(preferences, "allow_ipv6", false)

    /** Announce the core's HTTP listener as the system proxy. */
    val eighthToggle = Toggle(preferences, "system_proxy", true)

    /** Show the traffic rate in the service's notification. */
    val ninthToggle = Toggle(preferences, "dynamic_notification", true)

    /** The TUN stack: system, gvisor or mixed. */
    val stringPreference = StringPreference(Holder(Holder(preferences)), "tun_stack_mode", "system")

    /** Which apps go through the VPN. */
    val accessControlSettings = ModePreference(preferences, "access_control_mode", AccessControlMode.AcceptAll)

    /** The apps [accessControlSettings] accepts or denies, by package name. */
    var accessControlPackages: Set<String>
        get() = preferences.getStringSet("access_control_packages", null)?.toSet() ?: emptySet()
        set(value) = preferences.edit().putStringSet("access_control_packages", value).apply()

    fun readSecondToggle() = secondToggle.read()

    fun readSixthToggle() = sixthToggle.read()

    fun readNinthToggle() = ninthToggle.read()
}

/**
 * A string under [key] of the preferences that [store] leads to, [defaultValue] when unset.
 */
class StringPreference(val store: Holder, val key: String, val defaultValue: String) {
    fun read(): String = ((store.value as Holder).value as SharedPreferences).getString(key, defaultValue) ?: defaultValue
}

/**
 * An AccessControlMode under [key].
 */
class ModePreference(
    private val preferences: android.content.SharedPreferences,
    private val key: String,
    private val defaultValue: AccessControlMode,
) {
    var mode: AccessControlMode
        get() = preferences.getString(key, null)?.let(AccessControlMode::valueOf) ?: defaultValue
        set(value) = preferences.edit().putString(key, value.name).apply()
}
