/*
 * Reports whether the VPN is set up to stay on, with one check each for VPN permission, for this
 * app being the always-on VPN and for lockdown being enabled. onCreate gathers each check as a
 * Boolean? where null means the value could not be read, reaching hidden ConnectivityManager
 * methods by reflection through invokeSystemMethod. It then renders one line per check with
 * buildStatusText and a summary chosen from the combination. The checks run once per onCreate, so
 * a change made in system settings shows only when the screen is created again.
 */
package com.github.kr328.clash.feature.settings

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import app.common.ActivityThemeHelper
import com.github.kr328.clash.R

class VpnStatusActivity : AppCompatActivity() {

    companion object {
        /**
         * Helper to reflect into `ConnectivityManager` for APIs that require hidden methods.
         *
         * @param manager [ConnectivityManager] instance.
         * @param name Method name to invoke.
         * @param types Method argument types.
         * @param values Method argument values.
         * @return Invocation result or null on failure.
         */
        fun invokeSystemMethod(
            manager: ConnectivityManager,
            name: String,
            types: Array<Class<*>>,
            vararg values: Any?,
        ): Any? =
            runCatching {
                // getMethod finds only public methods, inherited ones included; any failure, such
                // as a missing method, a blocked hidden API or an exception from the target, makes
                // runCatching return null.
                val method = manager.javaClass.getMethod(name, *types)
                method.invoke(manager, *values)
            }.getOrNull()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vpn_status)
        ActivityThemeHelper.applyInsets(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        findViewById<TextView>(R.id.text_open_settings).setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
        }

        // VpnService.prepare returns null when the user has already granted this app VPN
        // permission, and an Intent to ask for it otherwise.
        val vpnPermissionGranted = VpnService.prepare(this) == null
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val userId =
            runCatching {
                // The user id comes from the hidden UserHandle.myUserId; if reflection fails it
                // stays null and both per-user lookups below are skipped.
                val userHandleClass = Class.forName("android.os.UserHandle")
                val myUserIdMethod = userHandleClass.getDeclaredMethod("myUserId")
                myUserIdMethod.invoke(null) as Int?
            }.getOrNull()

        val alwaysOnVpnPackage =
            if (Build.VERSION.SDK_INT >= 29 && userId != null) {
                invokeSystemMethod(
                    connectivityManager,
                    "getAlwaysOnVpnPackageForUser",
                    arrayOf(Int::class.javaPrimitiveType!!),
                    userId,
                ) as? String
            } else {
                null
            }

        // The ?: fallback runs only when the first call yields null, which includes a failed
        // lookup, so a real false from isVpnLockdownEnabled is kept; a result that is not a
        // Boolean becomes null through as?.
        val lockdownEnabled =
            if (Build.VERSION.SDK_INT >= 29) {
                (invokeSystemMethod(
                    connectivityManager,
                    "isVpnLockdownEnabled",
                    emptyArray(),
                ) ?: (
                    if (userId != null) {
                        invokeSystemMethod(
                            connectivityManager,
                            "isVpnLockdownEnabledForUser",
                            arrayOf(Int::class.javaPrimitiveType!!),
                            userId,
                        )
                    } else {
                        null
                    }
                )) as? Boolean
            } else {
                null
            }

        // A null package, whether unset or unreadable, gives null (unknown) rather than false,
        // while another app's package gives false.
        val alwaysOnMatches = alwaysOnVpnPackage?.let { it == packageName }
        val ready = alwaysOnMatches == true && lockdownEnabled == true

        findViewById<TextView>(R.id.status_vpn).text = buildStatusText(
            R.string.vpn_status_vpn_service,
            vpnPermissionGranted,
        )
        findViewById<TextView>(R.id.status_always_on).text = buildStatusText(
            R.string.vpn_status_always_on,
            alwaysOnMatches,
        )
        findViewById<TextView>(R.id.status_lockdown).text = buildStatusText(
            R.string.vpn_status_lockdown,
            lockdownEnabled,
        )
        // Any false gives the bad summary; otherwise any unknown gives the warning, so always-on
        // null with lockdown true is a warning, while always-on false with lockdown true is bad.
        findViewById<TextView>(R.id.text_summary).text = if (ready) {
            getString(R.string.vpn_status_summary_ok)
        } else if (alwaysOnMatches != false && lockdownEnabled != false) {
            getString(R.string.vpn_status_summary_warn)
        } else {
            getString(R.string.vpn_status_summary_bad)
        }
    }

    /**
     * Build a formatted status line for a boolean check.
     *
     * @param labelRes String resource for the check label.
     * @param value Boolean state or null when unknown.
     * @return Formatted status string.
     */
    fun buildStatusText(labelRes: Int, value: Boolean?): String {
        val stateText = when (value) {
            true -> getString(R.string.vpn_status_state_on)
            false -> getString(R.string.vpn_status_state_off)
            null -> getString(R.string.vpn_status_state_unknown)
        }
        return getString(R.string.vpn_status_item, getString(labelRes), stateText)
    }
}
