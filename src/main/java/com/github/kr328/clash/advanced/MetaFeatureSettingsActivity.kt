/*
 * Loads the current override through CoroutineHelper.withClash before building the design, then
 * loops on the design's requests. Each import request maps to a target file name, asks the user to
 * pick content, and copies it with importFile. A confirmed reset clears the override and finishes.
 * When the loop ends in any other way, the finally block writes back design.sniffed() under
 * NonCancellable, so the save completes even while the activity's scope is being cancelled.
 */
package com.github.kr328.clash.advanced

import android.net.Uri
import android.provider.OpenableColumns
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import app.background.BaseClashActivity
import app.common.CoroutineHelper
import app.design.MetaFeatureViewModel
import app.remote.SolteRix2
import app.ui.ApplyOverrideTask
import app.ui.ClearOverrideTask
import app.ui.FetchOverrideTask
import app.ui.ImportFileTask
import com.github.kr328.clash.R
import com.github.kr328.clash.core.model.ConfigurationOverride
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * The Meta features of the override (the core's slot 1, saved when the screen closes or dropped by
 * the reset) and the import of the geo databases into files/clash.
 */
class MetaFeatureSettingsActivity : BaseClashActivity<MetaFeatureViewModel>() {
    @Suppress("UNCHECKED_CAST")
    override suspend fun main() {
        // The fetch must complete first, because the design is built from its result.
        val configuration = CoroutineHelper.withClash {
            (FetchOverrideTask(2, null) as suspend SolteRix2.() -> ConfigurationOverride)(this)
        }
        val design = MetaFeatureViewModel(this, this, configuration)
        setContentDesign(design)

        // Set only by a confirmed reset, so the finally block does not re-apply the override that
        // was just cleared.
        var reset = false
        try {
            while (isActive) {
                val target = when (design.requests.receive()) {
                    MetaFeatureViewModel.Request.ResetOverride -> {
                        if (design.confirm(R.string.adv_reset_override_confirm)) {
                            reset = true
                            CoroutineHelper.withClash { (ClearOverrideTask(2, null) as suspend SolteRix2.() -> Unit)(this) }
                            finish()
                        }
                        // A reset, whether confirmed or declined, yields null, which makes the
                        // elvis operator continue and skip the picker.
                        null
                    }
                    MetaFeatureViewModel.Request.ImportGeoIp -> "geoip.dat"
                    MetaFeatureViewModel.Request.ImportGeoSite -> "geosite.dat"
                    MetaFeatureViewModel.Request.ImportCountry -> "country.mmdb"
                } ?: continue
                // Any MIME type can be picked. Cancelling the picker gives null and goes back to
                // waiting for requests.
                val uri = launchForResult(ActivityResultContracts.GetContent(), "*/*") ?: continue
                importFile(this, uri, target)
            }
        } finally {
            if (!reset) withContext(NonCancellable) {
                // This writes back the values the design reports through sniffed(), not the object
                // fetched when the screen opened.
                CoroutineHelper.withClash { (ApplyOverrideTask(design.sniffed(), null) as suspend SolteRix2.() -> Unit)(this) }
            }
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0

        /**
         * Copies the picked file to files/clash/[name] when its extension is [name]'s, and tells
         * the user how it went.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        suspend fun importFile(activity: MetaFeatureSettingsActivity, uri: Uri, name: String) {
            // Takes the picked item's display name, falling back to the URI's last path segment,
            // then to an empty string.
            val picked = withContext(Dispatchers.IO) {
                activity.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) cursor.getString(0) else null
                } ?: uri.lastPathSegment ?: ""
            }
            // Only the extensions are compared: "my.geoip.dat" passes for geoip.dat, while a name
            // with no dot gives "" and fails.
            if (picked.substringAfterLast('.', "") != name.substringAfterLast('.')) {
                Toast.makeText(activity, activity.getString(R.string.adv_import_wrong_type, name), Toast.LENGTH_LONG).show()
                return
            }
            // Any exception from the IO block, including one from ImportFileTask, is caught and
            // reported in the toast below instead of ending the screen.
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    // Makes sure files/clash exists before the task writes into it; the result is
                    // ignored, since the call also returns false when the directory already
                    // exists.
                    File(activity.filesDir, "clash").mkdirs()
                    (ImportFileTask(activity, name, uri, null) as suspend CoroutineScope.() -> Long?)(this)
                }
            }
            // Only a non-null Long counts as success. A null result with no exception still
            // reports failure, using the target name in place of an error message.
            val message = if (result.getOrNull() != null) activity.getString(R.string.adv_import_done, name)
            else activity.getString(R.string.adv_import_failed, result.exceptionOrNull()?.message ?: name)
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    }
}
