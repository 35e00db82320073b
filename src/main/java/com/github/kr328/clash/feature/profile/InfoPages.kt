package com.github.kr328.clash.feature.profile

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.common.ActivityThemeHelper
import com.github.kr328.clash.R

/**
 * The user centre's text pages (no source of their own): a toolbar with the title and the text.
 */
abstract class InfoPageActivity(private val titleRes: Int, private val bodyRes: Int) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_page_account)
        ActivityThemeHelper.applyInsets(this)
        findViewById<Toolbar>(R.id.toolbar).apply {
            title = getString(titleRes)
            setNavigationOnClickListener { finish() }
        }
        findViewById<TextView>(R.id.info_page_body).text = getString(bodyRes)
    }
}

// The legal texts are the ones the About screen shows (strings pinned by the settings area).
class PrivacyPolicyActivity : InfoPageActivity(2131755961, 2131756216)

class TermsActivity : InfoPageActivity(2131755962, 2131756217)

class HelpFeedbackActivity : InfoPageActivity(R.string.help_feedback_title_account, R.string.help_feedback_body_account)

class ContentSecurityActivity : InfoPageActivity(R.string.content_security_title_account, R.string.content_security_body_account)

class TelegramActivity : InfoPageActivity(R.string.telegram_title_account, R.string.telegram_body_account)
