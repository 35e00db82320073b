/*
 * Imports the external link as a new profile through the profile manager. It then opens the
 * properties screen for the returned UUID and closes the external-control activity.
 */
package app.external

import android.net.Uri
import app.common.IntentExtras
import app.common.IntentFactory
import app.common.CoroutineHelper.withProfileManager
import com.github.kr328.clash.advanced.PropertiesActivity
import com.github.kr328.clash.external.ExternalControlActivity
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.importAndOpenProperties(uri: Uri,activity: ExternalControlActivity ,profileUrl: String) {
    val uuid = withProfileManager {
        importProfileUrl(uri, activity, profileUrl)
    }

    val intent = IntentFactory.forActivity(PropertiesActivity::class)
    IntentExtras.putUuid(intent,uuid)
    activity.startActivity(intent)
    activity.finish()
}
