/*
 * Loops on design requests, each one a profile type or null. Url creates a profile with the
 * default name and an empty source. File asks for a document, names the profile after it and
 * stores the URI string as its source. Null launches the QR scanner, while External and a
 * cancelled picker just keep waiting. Once a profile exists, its UUID opens PropertiesActivity and
 * this screen ends.
 */
package com.github.kr328.clash.advanced

import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.auth.QrResultCallback
import app.background.BaseClashActivity
import app.common.CoroutineHelper.withProfileManager
import app.common.IntentExtras
import app.common.IntentFactory
import app.events.NewProfileDesign
import com.github.kr328.clash.R
import com.github.kr328.clash.service.model.Profile
import io.github.g00fy2.quickie.ScanCustomCode
import io.github.g00fy2.quickie.config.BarcodeFormat
import io.github.g00fy2.quickie.config.ScannerConfig
import kotlinx.coroutines.isActive

/**
 * Makes a new profile of the kind picked, from a URL, a file or a scanned QR code (QrResultCallback
 * makes that one), and opens its properties.
 */
class NewProfileActivity : BaseClashActivity<NewProfileDesign>() {
    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the activity reaches the started state.
     */
    private val scanLauncher: ActivityResultLauncher<ScannerConfig> =
        registerForActivityResult(ScanCustomCode(), QrResultCallback(1, this))

    override suspend fun main() {
        val design = NewProfileDesign(this)
        setContentDesign(design)

        while (isActive) {
            val uuid = when (design.requests.receive()) {
                Profile.Type.Url -> withProfileManager { createProfile(Profile.Type.Url, getString(R.string.new_profile), "") }
                Profile.Type.File -> {
                    // OpenDocument returns null when the user backs out, which returns the loop to
                    // waiting.
                    val uri = launchForResult(ActivityResultContracts.OpenDocument(), arrayOf("*/*")) ?: continue
                    withProfileManager { createProfile(Profile.Type.File, displayName(uri), uri.toString()) }
                }
                Profile.Type.External -> continue
                null -> {
                    scanLauncher.launch(ScannerConfig.build { setBarcodeFormats(listOf(BarcodeFormat.FORMAT_QR_CODE)) })
                    // The scan result arrives through the launcher's callback, not here, so the
                    // loop just waits for the next request.
                    continue
                }
            }
            startActivity(IntentExtras.putUuid(IntentFactory.forActivity(PropertiesActivity::class), uuid))
            finish()
            // Returning ends main, so no further requests are taken after the first profile is
            // made.
            return
        }
    }

    /**
     * Falls back to the default profile name when the query gives no cursor, no rows or a null
     * name.
     */
    private fun displayName(uri: Uri): String =
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: getString(R.string.new_profile)
}
