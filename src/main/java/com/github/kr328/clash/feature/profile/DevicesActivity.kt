/*
 * Lists the signed-in account's devices and lets the user log out one device or every device.
 * onResume calls refresh, which shows the spinner and hands the screen to updateDevicesScreen in a
 * coroutine. logoutDevices and logoutAllDevices also show the spinner and call UserRepository; on
 * success the first reloads the list and the second closes the screen, and on failure both hide
 * the spinner and toast the error. The views are lateinit fields assigned in onCreate, so refresh
 * and both logout paths need onCreate to have run first, which onResume always follows.
 */
package com.github.kr328.clash.feature.profile

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.ActivityRef
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.CacheInitializer
import app.api.UserRepository
import app.common.ActivityThemeHelper
import app.functions.UiActionHandler
import app.model.Device
import app.ui.account.DeviceAdapter
import app.ui.account.DeviceCountToast
import app.ui.account.updateDevicesScreen
import com.github.kr328.clash.R
import kotlinx.coroutines.launch

class DevicesActivity : ActivityRef() {
    // A tapped device is confirmed by UiActionHandler(4), then removed through removeDevices.
    private val adapter = DeviceAdapter(UiActionHandler(4, this))
    private lateinit var list: RecyclerView
    private lateinit var emptyView: TextView
    lateinit var loading: ProgressBar
    lateinit var logoutAllButton: Button

    // The names the app.ui.account helpers read.
    val deviceAdapter: DeviceAdapter get() = adapter
    /**
     * Looked up with findViewById on every read instead of being kept in a field.
     */
    val summary: TextView get() = findViewById(R.id.devices_summary)

    /**
     * Goes through refresh, so the spinner is shown before the list is loaded again.
     */
    fun reloadDevices() = refresh()

    fun removeDevices(devices: List<Device>) {
        // Runs in lifecycleScope, so the work is cancelled if the activity is destroyed before it
        // completes.
        lifecycleScope.launch { DeviceCountToast(this@DevicesActivity, devices)() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityThemeHelper.beforeCreate(this)
        super.onCreate(savedInstanceState)
        setContentView(2131492897)
        ActivityThemeHelper.afterSetContentView(this)
        CacheInitializer.initialize(this)
        val toolbar = findViewById<Toolbar>(2131296992)
        toolbar.setNavigationOnClickListener { finish() }
        emptyView = findViewById(2131296923)
        list = findViewById(2131296483)
        logoutAllButton = findViewById(2131296401)
        loading = findViewById(2131296664)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // With no item animator, list updates from each refresh are applied without change
        // animations.
        list.itemAnimator = null
        logoutAllButton.setOnClickListener { confirmLogoutAll() }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    /**
     * Shows the spinner, then loads the list (the cached one when the panel fails) and shows it
     * through updateDevicesScreen, which hides the spinner.
     */
    fun refresh() {
        loading.visibility = View.VISIBLE
        lifecycleScope.launch {
            updateDevicesScreen(this@DevicesActivity)
        }
    }

    fun logoutDevices(deviceIds: List<String>) {
        // An empty list returns before the spinner is shown, so no request is sent and the spinner
        // is never left visible.
        if (deviceIds.isEmpty()) {
            return
        }
        loading.visibility = View.VISIBLE
        lifecycleScope.launch {
            val repository = UserRepository(this@DevicesActivity)
            // On success the spinner stays up, because refresh hides it once the list is reloaded;
            // on failure nothing reloads, so the spinner is hidden here.
            repository.removeDevices(deviceIds).fold(
                onSuccess = {
                    Toast.makeText(this@DevicesActivity, 2131756234, Toast.LENGTH_SHORT).show()
                    refresh()
                },
                onFailure = { error ->
                    loading.visibility = View.GONE
                    Toast.makeText(
                        this@DevicesActivity,
                        error.message ?: getString(2131756237),
                        Toast.LENGTH_LONG,
                    ).show()
                },
            )
        }
    }

    /**
     * Builds the dialog text as the title string with a question mark, a blank line, then three
     * bullet lines, one per string resource.
     */
    private fun logoutAllMessage(activity: DevicesActivity): String {
        return """${activity.getString(2131756022)}?

• ${activity.getString(2131756018)}
• ${activity.getString(2131756019)}
• ${activity.getString(2131756021)}"""
    }

    private fun confirmLogoutAll() {
        val alert = AlertDialog.Builder(this)
            .setTitle(2131756022)
            .setMessage(logoutAllMessage(this))
            .setNegativeButton(2131756241, null)
            .setPositiveButton(
                2131756243,
                DialogInterface.OnClickListener { dialog, which ->
                    this.logoutAllDevices()
                },
            ).create()
        // The dialog's buttons can only be fetched once it is shown, so the positive button is
        // coloured red from the show listener; the safe call skips a missing button.
        alert.setOnShowListener {
            alert.getButton(DialogInterface.BUTTON_POSITIVE)?.let { button ->
                button.setTextColor(0xFFD32F2F.toInt())
            }
        }
        alert.show()
    }

    private fun logoutAllDevices() {
        loading.visibility = View.VISIBLE
        lifecycleScope.launch {
            val repository = UserRepository(this@DevicesActivity)
            // A successful logout of every device closes the screen instead of reloading the list.
            repository.logoutAll().fold(
                onSuccess = {
                    Toast.makeText(this@DevicesActivity, 2131756023, Toast.LENGTH_LONG).show()
                    finish()
                },
                onFailure = { error ->
                    loading.visibility = View.GONE
                    Toast.makeText(
                        this@DevicesActivity,
                        error.message ?: getString(2131756025),
                        Toast.LENGTH_LONG,
                    ).show()
                },
            )
        }
    }

    private fun logoutConfirmMessage(activity: DevicesActivity, deviceName: String?): String {
        // A null or blank name falls back to a string resource, so "  " gives the fallback while
        // "Pixel" stays "Pixel".
        val safeName = deviceName?.takeIf { it.isNotBlank() } ?: activity.getString(2131756232)
        return safeName
    }

    private fun confirmLogout(deviceId: String, deviceName: String?) {
        val safeName = logoutConfirmMessage(this, deviceName)
        val message = this.getString(2131756230, safeName)
        val alert = AlertDialog.Builder(this)
            .setTitle(2131756233)
            .setMessage(message)
            .setNegativeButton(2131756241, null)
            .setPositiveButton(
                2131756231,
                DialogInterface.OnClickListener { dialog, which ->
                    this.logoutDevices(listOf(deviceId))
                },
            ).create()
        alert.setOnShowListener {
            alert.getButton(DialogInterface.BUTTON_POSITIVE)?.let { button ->
                button.setTextColor(0xFFD32F2F.toInt())
            }
        }
        alert.show()
    }
}
