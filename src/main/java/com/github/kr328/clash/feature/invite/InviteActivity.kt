/*
 * Shows the user's invite link, invite count and commission figures, and decides whether copy,
 * share and withdraw are enabled. onCreate binds the views into the lateinit fields, fills
 * placeholder texts and attaches listeners that each get this activity and a distinct integer. It
 * then launches InviteActivityJob in the lifecycle scope, and onResume launches it again. The
 * static bindInviteInfo writes a loaded InviteInfo into those shared fields and views, so it can
 * only run after onCreate has bound them. buildInviteLink turns a code into the link that is
 * shown.
 */
package com.github.kr328.clash.feature.invite

import app.analytics.CacheInitializer
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import app.api.InviteInfo
import app.invite.InviteActivityJob
import com.github.kr328.clash.R
import invite.InviteClickListener
import kotlinx.coroutines.launch

class InviteActivity: AppCompatActivity() {

   companion object {
        // Fills the views with the loaded invite data.
        @JvmStatic
        fun bindInviteInfo(activity: InviteActivity, info: InviteInfo) {
            // Stored before any view is touched; inviteInfo is lateinit, so reading it before the
            // first bind throws.
            activity.inviteInfo = info

            val code = info.inviteCode
            // A blank or whitespace-only code keeps the loading text in the link view and, further
            // down, disables copy and share.
            val hasCode = !code.isBlank()
            val link = if (hasCode) buildInviteLink(code) else ""

            activity.linkView.text = if (hasCode) link else activity.getString(R.string.invite_loading)
            activity.invitedCountView.text = activity.getString(R.string.invite_invited_count, info.inviteCount)
            // Amounts arrive in cents and are divided as doubles for the format string, e.g. 12345
            // becomes 123.45.
            activity.pendingView.text = activity.getString(R.string.invite_amount_format, info.pendingCommissionCents / 100.0)
            activity.availableView.text = activity.getString(R.string.invite_amount_format, info.availableCommissionCents / 100.0)
            val rate = info.commissionRatePercent
            // The rate view shows the raw value, even zero, while the rule text below uses the
            // fallback.
            activity.rateView.text = activity.getString(R.string.invite_rate, rate)
            activity.confirmedView.text = activity.getString(
                R.string.invite_confirmed,
                activity.getString(R.string.invite_amount_format, info.confirmedCommissionCents / 100.0)
            )
            // Falls back to 10 when no positive rate is set
            activity.ruleOneView.text = activity.getString(R.string.invite_rule_1, if (rate > 0) rate else 10)

            // Withdrawal needs at least 5000 cents (50.00); at 4999 the button is disabled, dimmed
            // to half alpha and relabelled with the minimum-quota text.
            val canWithdraw = info.availableCommissionCents >= 5000
            activity.withdrawButton.isEnabled = canWithdraw
            activity.withdrawButton.alpha = if (canWithdraw) 1.0f else 0.5f
            activity.withdrawButton.text = if (canWithdraw) {
                activity.getString(R.string.invite_withdraw)
            } else {
                activity.getString(R.string.invite_min_quota)
            }

            activity.copyButton.isEnabled = hasCode
            activity.shareButton.isEnabled = hasCode
        }

        @JvmStatic
        fun buildInviteLink(code: String): String {
            // trimEnd drops any trailing slash so the joined link has exactly one slash before the
            // fragment path; the code is appended as is.
            val base = "https://portal.example".trimEnd('/')
            return "$base/#/register?code=$code"
        }
    }

    lateinit var inviteInfo: InviteInfo
    lateinit var linkView: TextView
    lateinit var invitedCountView: TextView
    lateinit var pendingView: TextView
    lateinit var availableView: TextView
    lateinit var rateView: TextView
    lateinit var confirmedView: TextView
    lateinit var withdrawButton: Button
    lateinit var ruleOneView: TextView
    lateinit var copyButton: Button
    lateinit var shareButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_invite)
        CacheInitializer.initialize(this)

        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener(InviteClickListener(this@InviteActivity, 0))
        }

        linkView = findViewById(R.id.invite_link)
        invitedCountView = findViewById(R.id.invited_count)
        pendingView = findViewById(R.id.pending_commission)
        availableView = findViewById(R.id.available_commission)
        rateView = findViewById(R.id.invite_rate)
        confirmedView = findViewById(R.id.confirmed_commission)
        withdrawButton = findViewById(R.id.withdraw_button)
        ruleOneView = findViewById(R.id.rule_1)
        copyButton = findViewById(R.id.copy_button)
        shareButton = findViewById(R.id.share_button)

        // Placeholders stay until bindInviteInfo overwrites them; both amounts start as a literal
        // currency sign with 0.00.
        linkView.text = getString(R.string.invite_loading)
        invitedCountView.text = "0"
        pendingView.text = "\u00a50.00"
        availableView.text = "\u00a50.00"

        copyButton.setOnClickListener(InviteClickListener(this@InviteActivity, 1))
        shareButton.setOnClickListener(InviteClickListener(this@InviteActivity, 2))

        withdrawButton.setOnClickListener(InviteClickListener(this@InviteActivity, 3))

        // Runs in lifecycleScope, so the job is cancelled if the activity is destroyed.
        lifecycleScope.launch { InviteActivityJob(this@InviteActivity) }
    }

    override fun onResume() {
        super.onResume()

        // Launched again on every return to the foreground, including the first one right after
        // onCreate.
        lifecycleScope.launch { InviteActivityJob(this@InviteActivity) }
    }
}
