package com.github.kr328.clash.advanced

import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.result.contract.ActivityResultContracts
import app.background.BaseClashActivity
import app.common.CoroutineHelper.withProfileManager
import app.common.IntentExtras
import app.common.IntentFactory
import app.events.NewProfileDesign
import com.github.kr328.clash.R
import com.github.kr328.clash.service.model.Profile
import kotlinx.coroutines.isActive

/**
 * Makes a new profile of the kind picked, from a URL or from a file, and opens its properties.
 */
class NewProfileActivity : BaseClashActivity<NewProfileDesign>() {
    override suspend fun main() {
        val design = NewProfileDesign(this)
        setContentDesign(design)

        while (isActive) {
            val uuid = when (design.requests.receive()) {
                Profile.Type.Url -> withProfileManager { createProfile(Profile.Type.Url, getString(R.string.new_profile), "") }
                Profile.Type.File -> {
                    val uri = launchForResult(ActivityResultContracts.OpenDocument(), arrayOf("*/*")) ?: continue
                    withProfileManager { createProfile(Profile.Type.File, displayName(uri), uri.toString()) }
                }
                Profile.Type.External -> continue
            }
            startActivity(IntentExtras.putUuid(IntentFactory.forActivity(PropertiesActivity::class), uuid))
            finish()
            return
        }
    }

    private fun displayName(uri: Uri): String =
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: getString(R.string.new_profile)
}
