/*
 * Fetches the user info and refreshes the user center's account, plan, expiry and device usage
 * views from it. PlanInfoBuilder turns the info, the stored device id and the cached device list
 * size into a UI model, and this code then adjusts its texts. A null info is handled throughout:
 * names fall back, and the footer and sync hint are hidden.
 */
package app.ui.account

import android.content.Context
import android.view.View
import app.analytics.ApiCache
import app.analytics.PlanInfoBuilder
import app.api.AccountType
import app.api.UserRepository
import app.common.ContextColors
import app.text.StringPrefixUtils
import app.text.StringUtils
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.profile.UserCenterActivity
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class UserInfoUpdater(
    private val activity: UserCenterActivity,
) {
    suspend operator fun invoke() {
        val info = UserRepository.getUserInfo()
        val devicePrefs = activity.getSharedPreferences("device_auth", Context.MODE_PRIVATE)
        val deviceId = devicePrefs.getString("device_id", "Unknown")
        val cachedDevices = ApiCache.loadArray("device_list", 300000L)
        val cachedDeviceList = cachedDevices.data as JSONArray?
        val ui = PlanInfoBuilder.buildUserUiModel(activity, info, deviceId, if (cachedDeviceList != null) cachedDeviceList.length() else 0)
        val account = ui.email
        val nickname = ui.userName

        // Shows the email, falling back to the nickname when there is no info or the email is
        // empty.
        activity.userNameTv.text = if (info == null || StringUtils.isEmpty(account)) nickname else account
        activity.findViewById<View>(R.id.footer_actions).visibility = if (info != null) View.VISIBLE else View.GONE

        val trial = UserRepository.parseTier(info) == AccountType.TRIAL
        activity.upgradeLabelTv.text = activity.planLabel(info)
        activity.upgradeDescTv.text = activity.getString(if (trial) R.string.v5_user_vip_plan_desc else R.string.v5_user_account_plan_hint)
        // Without info this field shows the account text. With info it shows the fixed user code
        // label.
        activity.userEmailTv.text = if (info == null) account else activity.getString(R.string.v5_user_code)

        activity.vipStatusTv.text = activity.planLabel(info)
        activity.vipStatusTv.setTextColor(ui.vipStatusColor)

        val vipTime = ui.vipTimeText
        val vipTimeDisplay =
            if (info == null) {
                StringUtils.trim(StringPrefixUtils.replace(vipTime, ">", "", false)).toString()
            } else {
                val expireMs =
                    when (UserRepository.parseTier(info)) {
                        // Trial expiry is read in seconds and scaled to milliseconds, so 86400
                        // becomes 86400000. vipExpire is used as milliseconds as it is.
                        AccountType.TRIAL -> info.optLong("trial_expires_at", 0L) * 1000L
                        else -> info.optLong("vipExpire", 0L)
                    }
                // An expiry of 0 counts as not expired, so the model's text is shown instead of a
                // date.
                val expired = expireMs > 0L && expireMs <= System.currentTimeMillis()
                if (expired) {
                    if (expireMs == 0L) "-" else SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(expireMs))
                } else {
                    StringUtils.trim(StringPrefixUtils.replace(vipTime, ">", "", false)).toString()
                }
            }
        activity.vipTimeTv.text = vipTimeDisplay

        val deviceUsageText = ui.deviceUsageText
        val trimmed = StringUtils.trimSpaces(deviceUsageText, " ")
        // If trimming leaves nothing, the untrimmed text is kept.
        activity.deviceUsageTv.text = if (StringUtils.isEmpty(trimmed)) deviceUsageText else trimmed
        // The usage text turns pink when it contains the fixed marker string, and otherwise uses
        // the primary color.
        activity.deviceUsageTv.setTextColor(
            ContextColors.getColor(activity, if (StringUtils.contains(deviceUsageText, "超限", false)) R.color.colorGradientPink else R.color.colorPrimary),
        )
        // When info is present, the sync hint's visibility is left as it was.
        if (info == null) {
            activity.userSyncHintTv.visibility = View.GONE
        }
    }
}
