/*
 * Builds the settings screen, where each row opens another activity, toggles a stored flag or
 * triggers logout. Switch rows read their current value once in onCreate and write back on each
 * change: notification and reconnect flags go to the v5_app_settings preferences through
 * PrefToggleListener, auto proxy goes to AppSettingsStore, and start on boot flips the enabled
 * state of RestartReceiver. onResume re-runs refreshStatus, so the storage size is recomputed
 * every time the screen comes back to the front.
 */
package com.github.kr328.clash.feature.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.app.AppCompatActivity
import app.api.UserRepository
import app.common.ActivityThemeHelper
import app.common.IntentFactory
import app.common.VpnLauncher
import app.settings.PrefToggleListener
import app.settings.StorageSizeLoader
import store.AppSettingsStore
import com.github.kr328.clash.R
import com.github.kr328.clash.RestartReceiver
import kotlinx.coroutines.launch

class SettingsActivity : AppCompatActivity() {
    lateinit var prefs: android.content.SharedPreferences
    lateinit var serviceStore: AppSettingsStore

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        ActivityThemeHelper.applyInsets(this)

        // MODE_PRIVATE keeps the file readable only by this app; bindPreferenceSwitch reads from
        // this same file, so prefs must be set before any switch is bound.
        prefs = getSharedPreferences("v5_app_settings", MODE_PRIVATE)
        serviceStore = AppSettingsStore(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        findViewById<View>(R.id.text_auto_renewal).setOnClickListener {
        }
        findViewById<View>(R.id.text_update).setOnClickListener {
            startActivity(android.content.Intent(this, UpdateActivity::class.java))
        }

        // ── Notification toggles ──
        bindPreferenceSwitch(R.id.switch_notify_expire, "pref_notice_plan_expire")
        bindPreferenceSwitch(R.id.switch_notify_traffic, "pref_notice_traffic_low")

        // ── Boot toggle ──
        val switchBoot = findViewById<SwitchCompat>(R.id.switch_boot)
        // Only COMPONENT_ENABLED_STATE_ENABLED counts as on, so a receiver that is disabled or
        // still at its default state shows the switch unchecked.
        val bootEnabled = packageManager.getComponentEnabledSetting(
            IntentFactory.componentOf(RestartReceiver::class)
        ) == android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        switchBoot.isChecked = bootEnabled
        // DONT_KILL_APP keeps the app process running when the receiver's enabled state changes.
        switchBoot.setOnCheckedChangeListener { _, checked ->
            packageManager.setComponentEnabledSetting(
                android.content.ComponentName(this, com.github.kr328.clash.RestartReceiver::class.java),
                if (checked) android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                else android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                android.content.pm.PackageManager.DONT_KILL_APP
            )
        }

        // ── Auto proxy on app open ──
        val onAutoProxyChanged: (Boolean) -> Unit = { checked ->
            serviceStore.setAutoProxyEnabled(checked)
        }
        val switchAutoProxy = findViewById<SwitchCompat>(R.id.switch_auto_proxy)
        // The checked state is set before the listener is attached, so loading the stored value
        // does not write it straight back.
        switchAutoProxy.isChecked = serviceStore.isAutoProxyEnabled()
        switchAutoProxy.setOnCheckedChangeListener { _, checked ->
            onAutoProxyChanged(checked)
        }

        // ── VPN reconnect ──
        bindPreferenceSwitch(R.id.switch_vpn_reconnect, "pref_vpn_reconnect")

        // ── Show VPN status ──
        findViewById<View>(R.id.text_vpn_status).setOnClickListener {
            startActivity(android.content.Intent(this, VpnStatusActivity::class.java))
        }

        // ── Lock screen settings sync ──
        findViewById<View>(R.id.text_lock_screen).setOnClickListener {
        }

        // ── Change password ──
        findViewById<View>(R.id.item_change_password).setOnClickListener {
            startActivity(android.content.Intent(this, ChangePasswordActivity::class.java))
        }

        // ── Privacy policy ──
        findViewById<View>(R.id.item_privacy).setOnClickListener {
            openLegalDocument(R.string.about_privacy_title, R.string.legal_privacy_content)
        }

        // ── Terms of use ──
        findViewById<View>(R.id.item_terms).setOnClickListener {
            openLegalDocument(R.string.about_terms_title, R.string.legal_terms_content)
        }

        // ── Advanced: the Clash screens ──
        findViewById<View>(R.id.item_advanced).setOnClickListener {
            startActivity(android.content.Intent(this, AdvancedActivity::class.java))
        }

        // ── Logout ──
        // As in the user centre: the session is cleared, the screens close and the service stops.
        findViewById<Button>(R.id.button_logout).setOnClickListener {
            // finishAffinity asks the activities of this task that share its affinity to finish,
            // but this activity is not destroyed at once, so it still serves as the Context for
            // the service call that follows.
            UserRepository.clearSession()
            finishAffinity()
            VpnLauncher.sendServiceAction(this)
        }
    }

    override fun onResume() {
        super.onResume()
        refreshStatus()
    }

    fun bindPreferenceSwitch(id: Int, key: String) {
        val view = findViewById<SwitchCompat>(id)
        // A key with no stored value reads as true, so these switches start checked on a fresh
        // install; as with the other switches, isChecked is set before the listener, so the
        // initial load writes nothing.
        view.isChecked = prefs.getBoolean(key, true)
        view.setOnCheckedChangeListener(PrefToggleListener(this, key))
    }

    /** Opens a legal document with its texts resolved here, as About does. */
    fun openLegalDocument(title: Int, content: Int) {
        startActivity(
            android.content.Intent(this, LegalDocumentActivity::class.java)
                .putExtra("title", getString(title)).putExtra("content", getString(content))
        )
    }

    fun refreshStatus() {
        val sizeView = findViewById<TextView>(R.id.text_storage_size)
        // The placeholder shows at once, then StorageSizeLoader runs in lifecycleScope, which
        // cancels it if the activity is destroyed before it finishes.
        sizeView.setText(R.string.storage_size_calculating)
        lifecycleScope.launch { StorageSizeLoader(sizeView, this@SettingsActivity).run() }
    }
}
