/*
 * Loads the support contact and either hides the Telegram support section or fills it in and shows
 * the row with its divider. Visibility and clickability are separate. A non-empty account makes
 * the row visible, while only an http or https discuss link makes it enabled.
 */
package app.ui.account

import android.view.View
import app.api.UserRepository
import app.text.StringUtils
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.profile.UserCenterActivity

class TelegramSupportLoader(
    private val activity: UserCenterActivity,
) {
    suspend operator fun invoke() {
        val result = UserRepository.fetchSupportContact()
        // A failed fetch and an empty account both hide the section in the same way.
        if (result.isFailure) {
            activity.hideTelegramSupport()
            return
        }

        val config = result.getOrThrow()
        val telegramAccount = config.telegramCustomerService

        if (StringUtils.isEmpty(telegramAccount)) {
            activity.hideTelegramSupport()
            return
        }

        activity.telegramDiscussLink = config.telegramDiscussLink
        activity.telegramSupportTitleTv.text = activity.getString(R.string.v5_user_contact_telegram_agent)
        activity.telegramSupportAccountTv.text = telegramAccount
        activity.telegramSupportRow.visibility = View.VISIBLE
        activity.telegramSupportDivider.visibility = View.VISIBLE

        // The row is only clickable when the discuss link is a web URL
        val url = activity.telegramDiscussLink
        val validUrl =
            url.startsWith("https://", ignoreCase = true) || url.startsWith("http://", ignoreCase = true)
        activity.telegramSupportRow.isEnabled = validUrl
        val row = activity.telegramSupportRow
        // A disabled row is dimmed to 0.58 alpha. The check reads the isEnabled value set just
        // above.
        row.alpha = if (row.isEnabled) 1.0f else 0.58f
    }
}
