package app.auth

import app.common.CoroutineHelper.withProfileManager
import app.common.IntentExtras
import app.common.IntentFactory
import com.github.kr328.clash.R
import com.github.kr328.clash.advanced.NewProfileActivity
import com.github.kr328.clash.advanced.PropertiesActivity
import com.github.kr328.clash.service.model.Profile
import io.github.g00fy2.quickie.QRResult

/**
 * A code scanned on the new-profile screen: its text becomes the URL of a new Url profile, whose
 * properties open next. A cancelled or failed scan changes nothing.
 */
internal suspend fun profileScanCoroutine(result: QRResult, activity: NewProfileActivity) {
    val url = (result as? QRResult.QRSuccess)?.content?.rawValue?.takeIf { it.isNotBlank() } ?: return
    val uuid = withProfileManager { createProfile(Profile.Type.Url, activity.getString(R.string.new_profile), url) }
    activity.startActivity(IntentExtras.putUuid(IntentFactory.forActivity(PropertiesActivity::class), uuid))
    activity.finish()
}
