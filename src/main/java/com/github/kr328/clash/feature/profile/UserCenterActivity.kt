/*
 * Shows the account center: name, email, plan, expiry, device usage, balance, traffic, invite and
 * coupon counts, plus rows that open other screens or the panel's web pages. onCreate binds views
 * and click handlers, then either starts LoginActivity for a result when no user info is stored or
 * fills the screen. loginLauncher and onResume repeat the same order of refreshUserInfo,
 * updateSyncHint and refreshUserCenter. refreshUserInfo paints from stored user info,
 * refreshUserCenter fetches a new snapshot on the IO dispatcher only when forced or stale and then
 * repaints on Main, and updateSyncHint reports the snapshot's age. The support row is shown or
 * hidden by the remote config that loadTelegramSupport reads.
 */
package com.github.kr328.clash.feature.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.analytics.CacheInitializer
import app.api.AccountType
import app.api.SubscribeUrlResolver
import app.api.UserRepository
import app.background.BaseClashActivity
import app.cache.HttpRequests
import app.common.ContextColors
import app.events.OverviewViewModel
import app.model.ThemeMode
import app.ui.account.NoticeBadgeUpdater
import app.ui.account.UserCenterClickListener
import app.ui.account.UserInfoUpdater
import app.update.NavigationMenuListener
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.auth.LoginActivity
import com.github.kr328.clash.feature.notice.NoticeDetailActivity
import com.github.kr328.clash.feature.notice.NoticesActivity
import com.github.kr328.clash.feature.order.OrdersActivity
import com.github.kr328.clash.feature.vip.VipPlansActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UserCenterActivity : BaseClashActivity<OverviewViewModel<*>>() {

    private var nicknameText: TextView? = null
    private var emailText: TextView? = null
    lateinit var userSyncHintTv: TextView
    private var balanceText: TextView? = null
    private var planText: TextView? = null
    private var expireText: TextView? = null
    private var deviceCountText: TextView? = null
    private var subscribeText: TextView? = null
    private var themeText: TextView? = null
    private var inviteCountText: TextView? = null
    private var couponText: TextView? = null
    lateinit var telegramSupportRow: View
    lateinit var telegramSupportDivider: View
    /**
     * An empty string means there is no support link; the row's click handler ignores taps while
     * it is empty, and hideTelegramSupport resets it to empty.
     */
    private var supportLink: String = ""

    // The names UserInfoUpdater, TelegramSupportLoader and UserCenterClickListener read.
    val userNameTv: TextView get() = nicknameText!!
    val userEmailTv: TextView get() = emailText!!
    val vipStatusTv: TextView get() = planText!!
    val vipTimeTv: TextView get() = expireText!!
    val deviceUsageTv: TextView get() = deviceCountText!!
    val upgradeLabelTv: TextView get() = findViewById(R.id.upgrade_label)
    val upgradeDescTv: TextView get() = findViewById(R.id.upgrade_desc)
    val telegramSupportTitleTv: TextView get() = findViewById(R.id.telegram_support_title)
    val telegramSupportAccountTv: TextView get() = findViewById(R.id.telegram_support_account)
    /**
     * Delegates to supportLink, so a write through this name changes the link the support row
     * opens.
     */
    var telegramDiscussLink: String by ::supportLink

    /**
     * Registered as a field initializer, so it is in place before the activity starts, as the
     * result API requires. Only RESULT_OK repaints the screen; a cancelled login leaves it as it
     * was.
     */
    @JvmField
    val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            refreshUserInfo()
            updateSyncHint(forceRefresh = true)
            refreshUserCenter(fromResume = false, force = false)
        }
    }

    /**
     * Picks a label by precedence: VIP first, then trial, then expired, else the default, which
     * null user info also gets. For example, a user who is neither VIP nor trial and has vipExpire
     * one second in the past gets the expired label.
     */
    fun planLabel(user: JSONObject?): String {
        if (user == null) {
            return getString(2131756335)
        }
        val accountType = UserRepository.parseTier(user)
        val vipExpire = user.optLong("vipExpire", 0L)
        // A vipExpire of 0, which is also the value used when the key is missing, is never treated
        // as expired; only a positive time at or before now is.
        val expired = vipExpire > 0L && vipExpire <= System.currentTimeMillis()
        return when {
            UserRepository.isVip(user) -> getString(2131756333)
            accountType == AccountType.TRIAL -> getString(2131756336)
            expired -> getString(2131756334)
            else -> getString(2131756335)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(2131492914)

        // Setting an empty reselect listener makes a tap on the tab that is already selected do
        // nothing, instead of going to the selected-item listener again.
        findViewById<BottomNavigationView>(2131296357)?.apply {
            selectedItemId = 2131296731
            setOnItemSelectedListener(NavigationMenuListener(2131296731, this@UserCenterActivity))
            setOnItemReselectedListener { }
        }

        nicknameText = findViewById(2131297080)
        emailText = findViewById(2131297023)
        userSyncHintTv = findViewById(2131297060)
        balanceText = findViewById(2131297090)
        planText = findViewById(2131297091)
        expireText = findViewById(2131297021)
        deviceCountText = findViewById(2131297058)
        subscribeText = findViewById(2131297057)
        themeText = findViewById(2131297056)
        telegramSupportRow = findViewById(2131296850)
        telegramSupportDivider = findViewById(2131296498)
        inviteCountText = findViewById(2131297055)
        couponText = findViewById(2131297054)

        findViewById<View>(2131296849).setOnClickListener { openZoneWebEntry() }

        findViewById<View>(2131296852).setOnClickListener {
            openLatestNoticeDetail()
        }

        updateThemeText()

        // Each row gets its own UserCenterClickListener carrying the number paired with that row.
        for ((row, action) in listOf(
            R.id.user_center_invite to 3, R.id.user_center_redeem to 4, R.id.user_center_settings to 6,
            R.id.user_center_tickets to 7, R.id.user_center_notices to 9, R.id.user_center_change_password to 10,
            R.id.user_center_about to 11, R.id.user_center_account to 13,
        )) findViewById<View>(row).setOnClickListener(UserCenterClickListener(this, action))

        findViewById<View>(2131296304).setOnClickListener {
            // Cycles ForceLight to ForceDark to Auto and back to ForceLight, then updates the
            // label to match the new mode.
            uiStore.mode = when (uiStore.mode) {
                ThemeMode.ForceLight -> ThemeMode.ForceDark
                ThemeMode.ForceDark -> ThemeMode.Auto
                ThemeMode.Auto -> ThemeMode.ForceLight
            }
            updateThemeText()
        }

        findViewById<View>(2131296372).setOnClickListener {
            logoutAll()
        }

        // One lambda is shared by both plan buttons, so they open the same screen.
        val openPlans: (View) -> Unit = { _ ->
            startActivity(Intent(this, VipPlansActivity::class.java))
        }
        findViewById<View>(2131296408).setOnClickListener(openPlans)
        findViewById<View>(2131296395).setOnClickListener(openPlans)
        findViewById<View>(2131296854).setOnClickListener {
            startActivity(Intent(this, PrivacyPolicyActivity::class.java))
        }
        findViewById<View>(2131296843).setOnClickListener {
            startActivity(Intent(this, TermsActivity::class.java))
        }
        findViewById<View>(2131296835).setOnClickListener {
            startActivity(Intent(this, HelpFeedbackActivity::class.java))
        }
        findViewById<View>(2131296848).setOnClickListener {
            startActivity(Intent(this, OrdersActivity::class.java))
        }
        findViewById<View>(2131296832).setOnClickListener {
            startActivity(Intent(this, DevicesActivity::class.java))
        }
        findViewById<View>(2131296831).setOnClickListener {
            startActivity(Intent(this, ContentSecurityActivity::class.java))
        }
        telegramSupportRow.setOnClickListener {
            // While no link has been loaded the tap does nothing.
            if (supportLink.isNotEmpty()) {
                MoreSheet.openExternal(this@UserCenterActivity, supportLink)
            }
        }
        findViewById<View>(2131296841).setOnClickListener {
            startActivity(Intent(this, TelegramActivity::class.java))
        }

        findViewById<View>(2131296829).setOnClickListener { openCustomerWalletEntry() }
        findViewById<View>(2131296826).setOnClickListener { openPaySolutionEntry() }

        val versionTextView = findViewById<TextView>(2131297007)
        // If the package lookup throws or versionName is null, the label shows just "v".
        val versionNameText = runCatching {
            packageManager.getPackageInfo(packageName, 0).versionName
        }.getOrNull()
        versionTextView.text = "v${versionNameText.orEmpty()}"

        CacheInitializer.initialize(this)
        if (::telegramSupportRow.isInitialized) {
            loadTelegramSupport()
        }

        // With no stored user the screen is filled only by loginLauncher's callback after a
        // successful login, and the open_plans extra is not acted on.
        if (UserRepository.getUserInfo() == null) {
            loginLauncher.launch(
                Intent(this, LoginActivity::class.java).putExtra("auth_mode", "result")
            )
        } else {
            refreshUserInfo()
            updateSyncHint(forceRefresh = true)
            // force is true here so a snapshot is fetched whatever its age. onResume follows
            // onCreate, so on first open refreshUserInfo also runs again from there.
            refreshUserCenter(fromResume = false, force = true)
            if (intent.getBooleanExtra("open_plans", false)) {
                startActivity(Intent(this, VipPlansActivity::class.java))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateThemeText()
        if (UserRepository.getUserInfo() != null) {
            refreshUserInfo()
            // The hint wording follows whether the snapshot is stale, matching whether
            // refreshUserCenter will fetch.
            updateSyncHint(forceRefresh = UserRepository.isSnapshotStale())
            refreshUserCenter(fromResume = true, force = false)
        }
        // The notice badge is updated whether or not a user is stored.
        lifecycleScope.launch { NoticeBadgeUpdater(this@UserCenterActivity)() }
        if (::telegramSupportRow.isInitialized) loadTelegramSupport()
    }

    override suspend fun main() {
    }

    /**
     * Only ForceLight has its own label; ForceDark and Auto share the other one.
     */
    fun updateThemeText() {
        themeText?.text = getString(
            if (uiStore.mode == ThemeMode.ForceLight) 2131756339 else 2131756338
        )
    }

    private fun loadTelegramSupport() {
        lifecycleScope.launch {
            // A missing "enabled" key counts as enabled, but the link must also be non-empty. For
            // example, {"enabled":0,"link":"x"} hides the row, and {"link":""} hides it too.
            UserRepository.getTelegramConfig(this@UserCenterActivity).fold(
                onSuccess = { data ->
                    val enabled = data.optInt("enabled", 1) != 0
                    val link = data.optString("link", "")
                    if (enabled && link.isNotEmpty()) {
                        supportLink = link
                        telegramSupportRow.visibility = View.VISIBLE
                        telegramSupportDivider.visibility = View.VISIBLE
                    } else {
                        hideTelegramSupport()
                    }
                },
                onFailure = { hideTelegramSupport() },
            )
        }
    }

    fun hideTelegramSupport() {
        supportLink = ""
        telegramSupportRow.visibility = View.GONE
        telegramSupportDivider.visibility = View.GONE
    }

    fun refreshUserInfo() {
        lifecycleScope.launch(Dispatchers.Main) {
            val repository = UserRepository(this@UserCenterActivity)
            val candidate = repository.getUserInfo()
            val resolvedUser = candidate
            // Without user info every field gets a placeholder, and the device, notice, invite and
            // coupon loads are skipped.
            if (resolvedUser == null) {
                nicknameText?.text = getString(2131756076)
                emailText?.text = getString(2131756045)
                balanceText?.text = "¥0.00"
                planText?.text = getString(2131756336)
                expireText?.text = "-"
                deviceCountText?.text = "-"
                subscribeText?.text = "0.00 GB"
                return@launch
            } else {
                val user = resolvedUser
                val vipExpire = user.optLong("vipExpire", 0L)
                // Name, email line, status and device usage come from PlanInfoBuilder's model.
                UserInfoUpdater(this@UserCenterActivity)()
                // transfer_enable is divided by 2^30 bytes per GB, so 5368709120 shows "5.00 GB".
                // Locale.US keeps the decimal point whatever the device locale.
                subscribeText?.text = String.format(Locale.US, "%.2f GB", user.optLong("transfer_enable") / 1073741824.0)
                // The balance is stored in hundredths, so 1234 shows "¥12.34".
                balanceText?.text = String.format(Locale.US, "¥%.2f", user.optLong("balance") / 100.0)
                // The plan label is read again from the user info stored in UserRepository.
                planText?.text = planLabel(UserRepository.getUserInfo())
                val expire = expireText
                val expiredAt = expire
                val trialLike = UserRepository.parseTier(user) == AccountType.TRIAL
                val expired = vipExpire > 0L && vipExpire <= System.currentTimeMillis()
                val parsedExpire = VipExpiryFormatter.parse(vipExpire)
                if (expiredAt != null) {
                    // Trial accounts show "-" even when vipExpire is set, because that case is
                    // checked first; then never-expiring plans, then expired plans with the
                    // formatted date, otherwise only the date.
                    expiredAt.text = when {
                        trialLike -> "-"
                        parsedExpire.isNeverExpire -> getString(2131756374)
                        expired -> getString(
                            2131756326,
                            VipExpiryFormatter.format(vipExpire),
                        )
                        else -> VipExpiryFormatter.format(vipExpire)
                    }
                }
                // These suspend calls run one after another in this coroutine; each handles its
                // own failure, so one failing does not stop the next.
                loadDeviceCount()
                NoticeBadgeUpdater(this@UserCenterActivity)()
                loadInviteCounts()
                loadCouponCount()
            }
        }
    }

    /**
     * Hidden when no user is stored. Otherwise the text shows the snapshot's age and is chosen by
     * note first, then forceRefresh. The note's own text is not shown; it only selects the
     * template and colour.
     */
    fun updateSyncHint(forceRefresh: Boolean = false, note: String? = null) {
        if (UserRepository.getUserInfo() == null) {
            userSyncHintTv.visibility = View.GONE
            return
        }

        val snapshot = UserRepository.getUserSnapshot()
        val syncTime = snapshot.updatedAt
        val syncTimeText = when {
            syncTime == null || syncTime <= 0L -> getString(2131755945)
            else -> {
                // coerceAtLeast keeps a sync time that lies in the future at 0 minutes. For
                // example, a sync 25 minutes ago gives 25, anything under a minute uses the same
                // text as a missing time, and 60 minutes or more shows a "yyyy-MM-dd HH:mm" date.
                val diffMinutes = ((System.currentTimeMillis() - syncTime) / 60_000L).coerceAtLeast(0L)
                when {
                    diffMinutes < 1L -> getString(2131755945)
                    diffMinutes < 60L -> getString(2131755391, diffMinutes)
                    syncTime == 0L -> "-"
                    else -> SimpleDateFormat(
                        "yyyy-MM-dd HH:mm",
                        Locale.getDefault()
                    ).format(Date(syncTime))
                }
            }
        }

        val text = when {
            !note.isNullOrBlank() -> getString(2131755944, syncTimeText)
            forceRefresh -> getString(2131755946, syncTimeText)
            else -> getString(2131755947, syncTimeText)
        }

        userSyncHintTv.visibility = View.VISIBLE
        userSyncHintTv.text = text
        userSyncHintTv.setTextColor(
            ContextColors.getColor(this, if (!note.isNullOrBlank()) 2131100323 else 2131100332)
        )
    }

    /**
     * A failed request shows a count of 0 instead of leaving the old value.
     */
    private suspend fun loadInviteCounts() {
        val repository = UserRepository(this)
        repository.getInviteCounts().fold(
            onSuccess = { data ->
                inviteCountText?.text =
                    getString(2131755544, data.inviteCount.toString())
            },
            onFailure = {
                inviteCountText?.text =
                    getString(2131755544, 0.toString())
            },
        )
    }

    /**
     * A failed request shows 0 coupons.
     */
    private suspend fun loadCouponCount() {
        UserRepository.getMyCoupons().fold(
            onSuccess = { list ->
                couponText?.text = getString(2131755858, list.size)
            },
            onFailure = { couponText?.text = getString(2131755858, 0) },
        )
    }

    // Fetches the remote user info only when forced or when the cached snapshot is stale.
    fun refreshUserCenter(fromResume: Boolean, force: Boolean) {
        // The VIP state and expiry are captured before the fetch so they can be compared with the
        // refreshed user info afterwards.
        val user = UserRepository.getUserInfo()
        val wasVip = UserRepository.isVip(user)
        val previousVipExpire = user?.optLong("vipExpire", 0L) ?: 0L
        // When not forced and the snapshot is fresh, the screen is repainted from stored data and
        // no request is sent.
        if (!force && !UserRepository.isSnapshotStale()) {
            refreshUserInfo()
            updateSyncHint(forceRefresh = false)
            return
        }
        // The request runs on the IO dispatcher and the results are applied on Main through
        // withContext, since views may only be touched there.
        lifecycleScope.launch(Dispatchers.IO) {
            val repository = UserRepository(this@UserCenterActivity)
            val result = repository.refreshUserSnapshot(null)
            withContext(Dispatchers.Main) {
                result.fold(
                    onSuccess = {
                        val updated = UserRepository.getUserInfo()
                        val vipChanged = UserRepository.isVip(updated) != wasVip ||
                            (updated?.optLong("vipExpire", 0L) ?: 0L) != previousVipExpire
                        if (!fromResume || vipChanged) {
                            // Without a change in VIP state or expiry, a refresh that came from
                            // onResume skips this repaint, because onResume has already called
                            // refreshUserInfo.
                            refreshUserInfo()
                        }
                        updateSyncHint(forceRefresh = force)
                    },
                    onFailure = {
                        updateSyncHint(
                            forceRefresh = force,
                            note = it.message ?: getString(2131756237),
                        )
                    },
                )
            }
        }
    }

    private suspend fun loadDeviceCount() {
        // The device count is fetched again only while the snapshot is stale. On failure the text
        // is forced visible and shows "-".
        UserRepository.getDeviceCount(force = UserRepository.isSnapshotStale()).fold(
            onSuccess = { (current, max) ->
                deviceCountText?.text = "$current / $max"
            },
            onFailure = {
                deviceCountText?.visibility = View.VISIBLE
                deviceCountText?.text = "-"
            },
        )
    }

    private fun logoutAll() {
        AlertDialog.Builder(this)
            .setTitle(2131756026)
            .setMessage(
                getString(
                    2131756101,
                    getString(2131756251),
                    getString(2131756252),
                    getString(2131756253),
                ),
            )
            .setNegativeButton(2131756241, null)
            .setPositiveButton(2131756166) { _, _ ->
                lifecycleScope.launch {
                    val repository = UserRepository(this@UserCenterActivity)
                    // The session is cleared first, then finishAffinity closes every activity of
                    // this task.
                    repository.clearSession()
                    finishAffinity()
                    stop()
                }
            }
            .show()
    }

    /**
     * Opens the newest notice, which marks it read; without notices the notice list opens.
     */
    private fun openLatestNoticeDetail() {
        lifecycleScope.launch {
            // The notice with the highest id counts as the newest. A failed fetch or an empty list
            // leads to the notice list instead.
            val notice = UserRepository.fetchNotices().getOrNull()?.maxByOrNull { it.id }
                ?: return@launch startActivity(Intent(this@UserCenterActivity, NoticesActivity::class.java))
            startActivity(
                Intent(this@UserCenterActivity, NoticeDetailActivity::class.java)
                    .putExtra("notice_id", notice.id).putExtra("notice_title", notice.title)
                    .putExtra("notice_content", notice.content).putExtra("notice_created_at", notice.createdAt),
            )
        }
    }

    /**
     * A redeemed code may change the plan, so the subscription is fetched again on the next sync.
     */
    fun onProfileImported() = SubscribeUrlResolver.markSubscriptionUpdateNeeded()

    // The zone, wallet and payment rows lead to the panel's own web pages, opened in the browser.
    private fun openZoneWebEntry() = MoreSheet.openExternal(this, HttpRequests.buildDomainUrls("/").first().toString())

    /**
     * Goes to openZoneWebEntry, so the wallet row opens the same root page.
     */
    private fun openCustomerWalletEntry() = openZoneWebEntry()

    /**
     * Goes to openZoneWebEntry as well, so all three rows open the same page.
     */
    private fun openPaySolutionEntry() = openZoneWebEntry()
}
