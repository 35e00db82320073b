/*
 * A single reference class covers many properties. The integer kind chooses, in both get and set,
 * which type the receiver is cast to and which member is read or written, so the two when blocks
 * must keep the same kind-to-member mapping. Kinds 0–3 and 16 target the overrides list of
 * provider, geodata and group configs. Kinds 4–6 and 17–28 target ConfigurationOverride fields,
 * kinds 7–14 target settings reached through the store, and kind 15 targets the access-control
 * enabled flag. Kind 8 goes straight to SharedPreferences.
 */
package app.events

import android.content.SharedPreferences
import app.settings.AccessControlSettings
import store.ServiceStore as AppSettingsStore
import app.ui.group.GeodataConfig
import app.ui.group.ProxyGroupConfig
import app.ui.group.ProxyProviderConfig
import app.ui.group.RuleProviderConfig
import app.util.Holder
import com.github.kr328.clash.core.model.ConfigurationOverride
import com.github.kr328.clash.service.model.AccessControlMode
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound mutable property reference whose target property is selected by [kind].
 */
class OverridePropertyReference(
    flags: Int,
    val kind: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String,
    signature: String,
) : MutablePropertyReference0Impl(
    receiver, owner, name, signature, flags,
) {
    override fun get(): Any? {
        // A receiver that does not match the type its kind expects throws ClassCastException. Any
        // kind outside 0 to 28, negative ones included, reaches the else branch and reads
        // bindAddress.
        return when (kind) {
            0 -> (receiver as ProxyProviderConfig).overrides
            // Kind 1 reads the same member as kind 0.
            1 -> (receiver as ProxyProviderConfig).overrides
            2 -> (receiver as RuleProviderConfig).overrides
            3 -> (receiver as GeodataConfig).overrides
            4 -> (receiver as ConfigurationOverride).unifiedDelay
            5 -> (receiver as ConfigurationOverride).geodataMode
            6 -> (receiver as ConfigurationOverride).tcpConcurrent
            // Toggle reads cast the result of read() to Boolean?. Kinds 10, 12 and 14 instead read
            // through store methods, while their setters write the toggle objects directly.
            7 -> (receiver as AppSettingsStore).seventhToggle.read() as Boolean?
            8 -> {
                // The preference's store is unwrapped through two Holder layers to reach the
                // SharedPreferences. The string under the preference key is then read, falling
                // back to the preference's default value.
                val preference = (receiver as AppSettingsStore).stringPreference
                (((preference.store as Holder).value as Holder).value as SharedPreferences)
                    .getString(preference.key as String?, preference.defaultValue as String?)
            }
            // The nullable cast lets a null mode pass through on read.
            9 -> (receiver as AppSettingsStore).accessControlSettings.mode as AccessControlMode?
            10 -> (receiver as AppSettingsStore).readSecondToggle()
            11 -> (receiver as AppSettingsStore).fifthToggle.read() as Boolean?
            12 -> (receiver as AppSettingsStore).readSixthToggle()
            13 -> (receiver as AppSettingsStore).eighthToggle.read() as Boolean?
            14 -> (receiver as AppSettingsStore).readNinthToggle()
            // Kind 15 expects an AccessControlSettings receiver, not the store.
            15 -> (receiver as AccessControlSettings).getEnabled()
            16 -> (receiver as ProxyGroupConfig).overrides
            17 -> (receiver as ConfigurationOverride).externalController
            18 -> (receiver as ConfigurationOverride).externalControllerTLS
            19 -> (receiver as ConfigurationOverride).secret
            20 -> (receiver as ConfigurationOverride).hosts
            21 -> (receiver as ConfigurationOverride).httpPort
            22 -> (receiver as ConfigurationOverride).socksPort
            23 -> (receiver as ConfigurationOverride).redirectPort
            24 -> (receiver as ConfigurationOverride).tproxyPort
            25 -> (receiver as ConfigurationOverride).mixedPort
            26 -> (receiver as ConfigurationOverride).authentication
            27 -> (receiver as ConfigurationOverride).allowLan
            // This is the top-level ConfigurationOverride ipv6 flag, separate from the Dns one.
            28 -> (receiver as ConfigurationOverride).ipv6
            else -> (receiver as ConfigurationOverride).bindAddress
        }
    }

    /**
     * Casts to parameterized types such as Map<String, String>? and List<String>? verify only the
     * outer collection type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(value: Any?) {
        when (kind) {
            // List<*> is non-null, so setting null for kinds 0–3 and 16 throws instead of clearing
            // the overrides.
            0 -> (receiver as ProxyProviderConfig).overrides = value as List<*>
            1 -> (receiver as ProxyProviderConfig).overrides = value as List<*>
            2 -> (receiver as RuleProviderConfig).overrides = value as List<*>
            3 -> (receiver as GeodataConfig).overrides = value as List<*>
            // These nullable casts let null clear the ConfigurationOverride field. A value of the
            // wrong type throws ClassCastException.
            4 -> (receiver as ConfigurationOverride).unifiedDelay = value as Boolean?
            5 -> (receiver as ConfigurationOverride).geodataMode = value as Boolean?
            6 -> (receiver as ConfigurationOverride).tcpConcurrent = value as Boolean?
            7 -> (receiver as AppSettingsStore).seventhToggle.write(value as Boolean)
            8 -> {
                // Null passes this cast and is handed to putString. SharedPreferences treats a
                // null value as removing the key.
                val text = value as String?
                val preference = (receiver as AppSettingsStore).stringPreference
                // These are the same two Holder layers the getter unwraps to reach the
                // SharedPreferences.
                val holder = (preference.store as Holder).value as Holder
                val key = preference.key as String?
                val editor = (holder.value as SharedPreferences).edit()
                editor.putString(key, text)
                // apply() updates the in-memory preferences at once and writes to disk
                // asynchronously without reporting failure. A get right afterwards therefore sees
                // the new text.
                editor.apply()
            }
            // The non-null cast makes a null mode throw here, although the getter can return null.
            9 -> (receiver as AppSettingsStore).accessControlSettings.mode = value as AccessControlMode
            // Toggle writes for kinds 7 and 10–15 cast to non-null Boolean, so passing null throws
            // rather than clearing the setting.
            10 -> (receiver as AppSettingsStore).secondToggle.write(value as Boolean)
            11 -> (receiver as AppSettingsStore).fifthToggle.write(value as Boolean)
            12 -> (receiver as AppSettingsStore).sixthToggle.write(value as Boolean)
            13 -> (receiver as AppSettingsStore).eighthToggle.write(value as Boolean)
            14 -> (receiver as AppSettingsStore).ninthToggle.write(value as Boolean)
            // The write goes through enabledPreference, while kind 15's getter calls getEnabled().
            15 -> (receiver as AccessControlSettings).enabledPreference.write(value as Boolean)
            16 -> (receiver as ProxyGroupConfig).overrides = value as List<*>
            17 -> (receiver as ConfigurationOverride).externalController = value as String?
            18 -> (receiver as ConfigurationOverride).externalControllerTLS = value as String?
            19 -> (receiver as ConfigurationOverride).secret = value as String?
            20 -> (receiver as ConfigurationOverride).hosts = value as Map<String, String>?
            21 -> (receiver as ConfigurationOverride).httpPort = value as Int?
            22 -> (receiver as ConfigurationOverride).socksPort = value as Int?
            23 -> (receiver as ConfigurationOverride).redirectPort = value as Int?
            24 -> (receiver as ConfigurationOverride).tproxyPort = value as Int?
            25 -> (receiver as ConfigurationOverride).mixedPort = value as Int?
            26 -> (receiver as ConfigurationOverride).authentication = value as List<String>?
            27 -> (receiver as ConfigurationOverride).allowLan = value as Boolean?
            28 -> (receiver as ConfigurationOverride).ipv6 = value as Boolean?
            else -> (receiver as ConfigurationOverride).bindAddress = value as String?
        }
    }
}
