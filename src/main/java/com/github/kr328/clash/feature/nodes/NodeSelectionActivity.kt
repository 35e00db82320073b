/*
 * Lists proxy nodes, loading a cached snapshot and then a remote one from NodeRepository. It lets
 * the user open a node, run a speed test, or be sent to login or plan screens depending on account
 * tier. Every snapshot passes through applyNodeResult, which stores it in currentNodes and nodes,
 * seeds the collapsed country groups once, and rebuilds the rows through updateNodeList with a
 * DiffUtil diff. The fields nodes, currentNodes, collapsedCountries and speedTestRunning are
 * shared with the button, empty-state and analytics helpers, so they must be updated before those
 * helpers run. Views are bound in onCreate before any refresh is launched, and onResume re-checks
 * the account state and reloads.
 */
package com.github.kr328.clash.feature.nodes

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.ItemDiffCallback
import app.adapter.NodeLockSheet
import app.adapter.OnboardingSheet
import app.adapter.ProviderListAdapter
import app.adapter.StickyHeaderDecoration
import app.adapter.TrialExhaustedSheet
import app.adapter.VipPlanViewHolder
import app.analytics.CacheInitializer
import app.api.AccountType
import app.api.UserRepository
import app.background.BaseClashActivity
import app.events.OverviewViewModel
import app.common.ActivityThemeHelper
import app.common.ContextColors
import app.common.BusinessCache
import app.functions.AppUtils
import app.functions.PerfTracker
import app.model.EmptyResult
import app.model.ErrorResult
import app.model.Loading
import app.model.StaleResult
import app.model.SuccessResult
import app.profile.AppGlobals
import app.profile.ProfileClient
import app.proxy.CountryHeader
import app.proxy.FooterItem
import app.proxy.IllegalStateError
import app.proxy.ListItem
import app.proxy.Node
import app.proxy.NodeEntry
import app.proxy.NodeRepository
import app.proxy.NodeSnapshot
import app.proxy.SectionHeader
import app.proxy.TaskState
import app.runner.IncludedLayouts
import com.github.kr328.clash.feature.auth.LoginActivity
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.plans.SubscriptionPlansActivity
import com.github.kr328.clash.feature.profile.UserCenterActivity
import io.analytics.Analytics
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NodeSelectionActivity : BaseClashActivity<OverviewViewModel<*>>() {

    /**
     * Static bridges that forward to the private suspend functions, so a caller holding an
     * instance can drive a refresh or a speed test; passing auto = true makes runSpeedTest skip
     * its toasts.
     */
    companion object {
        const val placeholderCode = 0

        @JvmStatic
        suspend fun refreshNodes(activity: NodeSelectionActivity) = activity.refreshNodes()

        @JvmStatic
        suspend fun runSpeedTest(activity: NodeSelectionActivity, auto: Boolean) = activity.runSpeedTest(auto)
    }

    /**
     * The last snapshot applied. It is null before the first load and after an empty or error
     * reset; updateNodeList builds its rows from this, while nodes mirrors its list for quick
     * checks.
     */
    private var currentNodes: NodeSnapshot? = null
    private var nodes: List<NodeEntry> = emptyList()
    /**
     * Text for the empty-state view, replaced through getEmptyStateMessage whenever a result or a
     * reset is applied.
     */
    private var emptyMessage: String = ""
    /**
     * Blocks a second concurrent speed test and drives the enabled state, alpha and label of the
     * buttons.
     */
    private var speedTestRunning = false
    /**
     * Makes trackPageOpen report only once per activity instance, although refreshNodes runs
     * several times and each phase calls it.
     */
    private var openTracked = false
    /**
     * Group keys (uppercased country code, or "__" plus region) whose locked nodes are hidden
     * under their header; saved and restored through instance state.
     */
    val collapsedCountries = mutableSetOf<String>()
    /**
     * Set after the first automatic collapse. It is restored from saved state so a recreated
     * screen keeps the user's toggles instead of collapsing everything again.
     */
    private var collapseInitialized = false
    /**
     * Sent to analytics as is_first_session; it becomes false when the activity is restored with
     * the collapse already initialized.
     */
    private var firstSession = true
    /**
     * Stamped at the end of each refreshNodes that runs to completion; onResume compares against
     * it to decide staleness.
     */
    private var lastResumeTime = 0L
    private var firstResume = true

    private lateinit var nodesRecyclerView: RecyclerView
    private lateinit var emptyStateView: TextView
    private lateinit var nodeAdapter: ProviderListAdapter
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var speedTestButton: View
    private lateinit var diagnosticSpeedTestButton: TextView
    private lateinit var upsellBanner: View
    private var diagnosticLastTestTv: TextView? = null
    /**
     * Epoch millis of the last successful speed test; 0 means none, and updateLastTestTime shows
     * the "none" text.
     */
    private var lastSpeedTestTime = 0L

    // Guest state views
    private lateinit var guestStateContainer: View
    private lateinit var guestTitleTv: TextView
    private lateinit var guestSubtitleTv: TextView
    private lateinit var guestPrimaryBtn: TextView
    private lateinit var guestSecondaryBtn: TextView

    // Optional layouts
    private var loadingView: View? = null
    private var networkErrorView: View? = null
    private lateinit var networkErrorBar: IncludedLayouts
    private var trialChip: TextView? = null
    /**
     * Only the refresh launched from onResume is kept here, so onPause can cancel it; refreshes
     * launched elsewhere are not tracked.
     */
    private var nodeLoadJob: Job? = null
    /**
     * Per-instance flag, so the expired-trial sheet is shown at most once while this activity
     * lives.
     */
    private var trialExhaustedShown = false
    /**
     * Starts at -1 so the first bucket computed always differs and sends one countdown event.
     */
    private var lastCountdownBucket = -1

    /**
     * Left empty; all work happens in the lifecycle callbacks and in coroutines started with
     * launch.
     */
    override suspend fun main() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.node_selection)
        ActivityThemeHelper.applyTheme(this, false)
        CacheInitializer.initialize(this)
        // Stopped in trackPageOpen, so the reported duration runs from here to the first data
        // result.
        PerfTracker.startTimer("page_open_nodes")

        // Shown until a result arrives and applyNodeResult swaps in a state-specific message.
        emptyMessage = getString(R.string.node_empty_initial)

        // Restore collapse state across config changes and process death
        if (savedInstanceState != null) {
            val saved = savedInstanceState.getStringArray("collapsed_countries")
            collapsedCountries.clear()
            // The array is null when the key was never saved, which falls back to an empty set.
            collapsedCountries.addAll(saved ?: emptyArray())
            collapseInitialized = savedInstanceState.getBoolean("collapse_initialized", false)
            firstSession = !collapseInitialized
        }

        findViewById<View>(R.id.menu_btn).setOnClickListener { finish() }

        speedTestButton = findViewById<View>(R.id.speed_test_btn).apply {
            setOnClickListener { launch { runSpeedTest() } }
        }
        diagnosticSpeedTestButton = findViewById<TextView>(R.id.diagnostic_speed_test_btn).apply {
            setOnClickListener { launch { runSpeedTest() } }
        }
        diagnosticLastTestTv = findViewById(R.id.diagnostic_last_test)
        val cachedTimes = BusinessCache.readObject("node_speed_test_delays")
        // Only the cache entry's updatedAt is used, and only when isFresh accepts the one-day
        // window of 86_400_000 ms; otherwise the time stays 0 and the label reads "none".
        lastSpeedTestTime = if (cachedTimes?.isFresh(86_400_000L) == true) {
            cachedTimes.updatedAt
        } else {
            0L
        }
        updateLastTestTime()

        nodesRecyclerView = findViewById(R.id.nodes_list)
        emptyStateView = findViewById(R.id.empty_state)
        loadingView = findViewById(R.id.loading_skeleton)
        networkErrorView = findViewById(R.id.network_error_layout)
        upsellBanner = findViewById<View>(R.id.upsell_banner).apply {
            // Tapping the upsell banner opens the subscription plans screen.
            setOnClickListener { startActivity(android.content.Intent(this@NodeSelectionActivity, com.github.kr328.clash.feature.plans.SubscriptionPlansActivity::class.java)) }
        }

        swipeRefreshLayout = findViewById(R.id.swipe_refresh)
        swipeRefreshLayout.setColorSchemeColors(ContextColors.getColor(this, R.color.colorPrimary))
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(ContextColors.getColor(this, R.color.preferenceBackground))
        swipeRefreshLayout.setOnRefreshListener { launch { refreshNodes() } }

        guestStateContainer = findViewById(R.id.guest_state_container)
        guestTitleTv = findViewById(R.id.guest_title_tv)
        guestSubtitleTv = findViewById(R.id.guest_subtitle_tv)
        guestPrimaryBtn = findViewById(R.id.guest_primary_btn)
        guestSecondaryBtn = findViewById(R.id.guest_secondary_btn)

        // Wraps the error bar with a retry action that relaunches refreshNodes; refreshNodes
        // decides whether the bar is shown or hidden.
        networkErrorBar = IncludedLayouts(findViewById(R.id.network_error_bar)) { launch { refreshNodes() } }

        trialChip = findViewById<TextView>(R.id.trial_chip).apply {
            // A manual tap passes zero duration and traffic, while the automatic expiry path in
            // updateTrialChip passes duration_min 60.
            setOnClickListener {
                TrialExhaustedSheet().apply {
                    arguments = android.os.Bundle().apply {
                        putInt("duration_min", 0)
                        putInt("traffic_mb", 0)
                        putString("node_used", "")
                    }
                }.show(supportFragmentManager, "trial_exhausted")
            }
        }

        guestPrimaryBtn.setOnClickListener {
            startActivity(android.content.Intent(this, UserCenterActivity::class.java))
        }
        guestSecondaryBtn.setOnClickListener {
            startActivity(android.content.Intent(this, com.github.kr328.clash.feature.auth.LoginActivity::class.java))
        }

        nodesRecyclerView.layoutManager = LinearLayoutManager(this)
        // With no item animator, diff updates are applied without animation.
        nodesRecyclerView.setItemAnimator(null)
        // The adapter calls back for a node tap, a country header toggle and a footer upsell tap.
        nodeAdapter = ProviderListAdapter(
            ::handleNodeClick,
            ::toggleCountryCollapsed,
            ::handleFooterUpsell
        )
        nodesRecyclerView.adapter = nodeAdapter
        // The sticky header decoration reads the same adapter to find which row to pin.
        nodesRecyclerView.addItemDecoration(StickyHeaderDecoration(nodeAdapter))

        // Sets the guest, non-VIP or VIP layout before data arrives, so the first frame matches
        // the account.
        updateGuestState()
        // onResume also launches a refresh on the first resume, so opening the screen starts
        // refreshNodes from both places.
        launch { refreshNodes() }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling stops the resume-started refresh before it stamps lastResumeTime.
        nodeLoadJob?.cancel()
        nodeLoadJob = null
    }

    override fun onResume() {
        super.onResume()

        updateGuestState()

        // First registration: show onboarding (one-time)
        val freshlyRegistered = AppUtils.preferences?.let {
            val result = it.getBoolean("freshly_registered", false)
            if (result) it.edit().putBoolean("freshly_registered", false).apply()
            result
        } ?: false
        if (freshlyRegistered) {
            OnboardingSheet().show(supportFragmentManager, "onboarding")
        }

        // Trial countdown
        updateTrialChip()

        // Every resume launches a refresh; the check below may start a second one on later
        // resumes.
        nodeLoadJob = launch { refreshNodes() }

        // The first resume follows onCreate, which already triggered a load, so the staleness
        // check is skipped.
        if (firstResume) {
            firstResume = false
            return
        }

        // Re-fetch cached nodes if data is empty or stale (>15s since last load)
        val now = System.currentTimeMillis()
        // For example, lastResumeTime = 10_000 and now = 30_000 gives 20_000 > 15_000, so it is
        // stale and another refresh is launched.
        val isStale = now - lastResumeTime > 15_000
        if (nodes.isEmpty() || isStale) {
            launch { refreshNodes() }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back in onCreate.
        outState.putStringArray("collapsed_countries", collapsedCountries.toTypedArray())
        outState.putBoolean("collapse_initialized", collapseInitialized)
    }

    /**
     * Builds the VipPlanViewHolder once and caches it in guestStateBinder. It returns early when
     * the network error view is missing because the binder takes it as its first view. It then
     * picks one of three layouts: guest, logged-in without VIP (banner only for TRIAL tier), or
     * VIP.
     */
    private fun updateGuestState() {
        val nsView = networkErrorView ?: return
        val binder = guestStateBinder ?: VipPlanViewHolder(
            nsView,
            speedTestButton,
            upsellBanner,
            guestStateContainer,
            guestTitleTv,
            guestSubtitleTv,
            guestPrimaryBtn,
            guestSecondaryBtn,
        ).also { guestStateBinder = it }

        val loggedIn = UserRepository.hasUserInfo()
        val isVip = UserRepository.isVip()
        val isTrial = UserRepository.getUserTier() == AccountType.TRIAL

        with(binder) {
            if (!loggedIn) {
                // Guests get contentView hidden and the upgrade button shown, with the guest
                // strings put into the binder's text fields.
                contentView.setVisibility(android.view.View.GONE)
                upsellUpgradeBtn.setVisibility(android.view.View.VISIBLE)
                upsellBannerView.setVisibility(android.view.View.GONE)
                planNameText.setText(R.string.node_guest_title)
                planTypeBadge.setText(R.string.node_guest_subtitle)
                trafficText.setText(R.string.node_guest_primary)
                expiryText.setVisibility(android.view.View.VISIBLE)
            } else if (!isVip) {
                contentView.setVisibility(android.view.View.VISIBLE)
                upsellUpgradeBtn.setVisibility(android.view.View.GONE)
                upsellBannerView.setVisibility(if (isTrial) android.view.View.VISIBLE else android.view.View.GONE)
                planSection.setVisibility(android.view.View.GONE)
            } else {
                contentView.setVisibility(android.view.View.VISIBLE)
                upsellUpgradeBtn.setVisibility(android.view.View.GONE)
                upsellBannerView.setVisibility(android.view.View.VISIBLE)
                planSection.setVisibility(android.view.View.GONE)
            }
        }
    }

    /**
     * The single path for a new snapshot. It hides the skeleton, stores the snapshot, resets the
     * empty message for the non-error case, seeds collapse state once, then rebuilds rows and
     * button state.
     */
    private fun applyNodeResult(result: NodeSnapshot) {
        loadingView?.setVisibility(android.view.View.GONE)
        currentNodes = result
        nodes = result.nodes
        emptyMessage = getEmptyStateMessage(isError = false)
        // 首次加载时折叠所有锁定节点所在的国家分组
        if (!collapseInitialized) {
            // Only locked groups (lockState other than 1) are collapsed, using the same key format
            // as updateNodeList, so headers and toggles line up. For example, countryCode "jp"
            // becomes "JP", and a null code with region "Asia" becomes "__Asia".
            collapsedCountries.addAll(nodes.filter { it.lockState != 1 }.map {
                it.countryCode?.uppercase() ?: "__${it.region}"
            }.distinct())
            collapseInitialized = true
        }
        updateNodeList()
        updateSpeedTestButtons()
    }

    /**
     * Hides the chip unless the tier is TRIAL, user info exists and trial_expires_at is positive.
     * That value is treated as seconds and multiplied by 1000 before being compared with the
     * clock.
     */
    fun updateTrialChip() {
        val chip = trialChip ?: return
        val tier = UserRepository.getUserTier()
        if (tier != AccountType.TRIAL) {
            chip.setVisibility(android.view.View.GONE)
            return
        }

        val info = UserRepository.getUserInfo() ?: run {
            chip.setVisibility(android.view.View.GONE)
            return
        }
        val expiresAt = info.optLong("trial_expires_at", 0L).takeIf { it > 0 } ?: run {
            chip.setVisibility(android.view.View.GONE)
            return
        }

        val remainingMs = expiresAt * 1000L - System.currentTimeMillis()
        // When the trial has run out, the chip hides, and the first time this happens a silent
        // refresh is started and the exhausted sheet is shown.
        if (remainingMs <= 0) {
            chip.setVisibility(android.view.View.GONE)
            // Show trial exhausted bottom sheet (once)
            if (!trialExhaustedShown) {
                trialExhaustedShown = true
                // Silent refresh in background
                launch { refreshNodes() }
                val sheet = TrialExhaustedSheet().apply {
                    arguments = android.os.Bundle().apply {
                        putInt("duration_min", 60)
                        putInt("traffic_mb", 0)
                        putString("node_used", "")
                    }
                }
                sheet.show(supportFragmentManager, "trial_exhausted")
            }
            return
        }

        // Whole minutes plus one, so any positive remainder shows at least 1. For example, 90_000
        // ms gives 1 + 1 = 2, and exactly 120_000 ms gives 3.
        val remainingMinutes = (remainingMs / 60_000).toInt() + 1
        chip.setVisibility(android.view.View.VISIBLE)
        chip.setText(getString(R.string.node_trial_chip_format, remainingMinutes))

        // Track countdown milestones
        val bucket = when {
            remainingMinutes < 10 -> 5
            remainingMinutes < 30 -> 10
            remainingMinutes < 60 -> 30
            else -> 60
        }
        if (bucket != lastCountdownBucket) {
            lastCountdownBucket = bucket
            Analytics.track("trial_countdown_view", mapOf(
                "remaining_minutes" to bucket.toString()
            ))
        }
    }

    /**
     * A node counts as connectable only when lockState is 1; every other value is treated as
     * locked here and in the list layout.
     */
    private fun hasConnectableNode(): Boolean {
        return nodes.any { it.lockState == 1 }
    }

    /**
     * Formats the age of the last test. Under one minute shows "just now"; under one hour shows
     * whole minutes, so a delta of 300_000 ms gives "5 分钟前". Anything older shows the clock time
     * HH:mm with no date.
     */
    private fun updateLastTestTime() {
        diagnosticLastTestTv ?: return
        val lastText = if (lastSpeedTestTime == 0L) {
            getString(R.string.node_diagnostic_last_test_none)
        } else {
            val now = System.currentTimeMillis()
            val delta = now - lastSpeedTestTime
            when {
                delta < 60_000 -> getString(R.string.node_diagnostic_last_test_just_now)
                delta < 3_600_000 -> "${delta / 60_000} 分钟前"
                else -> {
                    SimpleDateFormat("HH:mm", Locale.getDefault())
                        .format(Date(lastSpeedTestTime))
                }
            }
        }
        diagnosticLastTestTv?.text = getString(R.string.node_diagnostic_last_test_label, lastText)
    }

    /**
     * The empty-state view follows nodes, while rows are built from currentNodes. BASIC, PREMIUM
     * and PRO tiers get a flat node list with no headers or footer. Every other tier gets an
     * unlocked section, a locked section grouped by country, and a trailing footer.
     */
    fun updateNodeList() {
        emptyStateView.setVisibility(if (nodes.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE)
        emptyStateView.text = if (nodes.isEmpty()) emptyMessage else ""

        val items: List<ListItem> = currentNodes?.let { snapshot ->
            val tier = UserRepository.getUserTier()
            val allNodes = snapshot.nodes
            if (allNodes.isEmpty()) emptyList()
            else if (tier in listOf(
                    AccountType.BASIC, AccountType.PREMIUM, AccountType.PRO,
                )
            ) {
                // 付费用户：展示所有节点
                allNodes.map { Node(it) }
            } else {
                // 其他用户：按 lock_state 分区，锁定节点按国家分组
                val unlocked = allNodes.filter { it.lockState == 1 }
                val locked = allNodes.filter { it.lockState != 1 }
                val displayItems = mutableListOf<ListItem>()

                if (unlocked.isNotEmpty()) {
                    displayItems.add(SectionHeader("你能连接的节点", "${unlocked.size} 个节点可用"))
                    unlocked.forEach { displayItems.add(Node(it)) }
                }
                if (locked.isNotEmpty()) {
                    displayItems.add(SectionHeader("升级解锁的节点", "${locked.size} 个节点 · 升级解锁"))
                    // A linkedMapOf keeps the groups in first-appearance order, so headers follow
                    // the order of the snapshot.
                    val grouped = linkedMapOf<String, MutableList<NodeEntry>>()
                    locked.forEach { n ->
                        val code = n.countryCode?.uppercase() ?: "__" + n.region
                        grouped.getOrPut(code) { mutableListOf() }.add(n)
                    }
                    // The header name comes from the first node's city, or its region when city is
                    // null. bestLatencyMs is the first non-null delayMs in group order, not
                    // necessarily the smallest.
                    grouped.forEach { (code, groupNodes) ->
                        val first = groupNodes.first()
                        val name = first.city ?: first.region
                        val delay = groupNodes.mapNotNull { it.delayMs }.firstOrNull()
                        val collapsed = code in collapsedCountries
                        displayItems.add(
                            CountryHeader(
                                countryCode = code, name = name,
                                nodeCount = groupNodes.size, bestLatencyMs = delay, collapsed = collapsed,
                            )
                        )
                        // Collapsed groups keep their header row but drop their node rows.
                        if (!collapsed) {
                            groupNodes.forEach { displayItems.add(Node(it)) }
                        }
                    }
                }
                displayItems.add(FooterItem())
                displayItems
            }
        } ?: emptyList()

        // The adapter's items list is changed in place, so the old contents are copied first;
        // DiffUtil needs both lists, and the diff runs with move detection on.
        val oldList = nodeAdapter.items.toList()
        val diff = DiffUtil.calculateDiff(ItemDiffCallback(oldList, items), true)
        nodeAdapter.items.clear()
        nodeAdapter.items.addAll(items)
        diff.dispatchUpdatesTo(nodeAdapter)
    }

    /**
     * The first result source to call this wins, for example "cached_fresh". Two events are sent,
     * and the node counts come from nodes at that moment, so the empty and error paths report
     * zero.
     */
    private fun trackPageOpen(result: String) {
        if (openTracked) return
        openTracked = true
        val allNodes = nodes
        val isFirstSession = firstSession

        val duration = PerfTracker.stopTimer("page_open_nodes")
        Analytics.track(
            "page_open_nodes",
            mapOf(
                "result" to result,
                "duration_ms" to duration.toString(),
                "logged_in" to UserRepository.hasUserInfo().toString(),
                "vip" to UserRepository.isVip().toString()
            )
        )

        val totalCount = allNodes.size
        val lockedCount = allNodes.count { it.lockState != 1 }
        val connectableCount = totalCount - lockedCount
        val tier = UserRepository.getUserTier().name.lowercase()
        Analytics.track(
            "node_visibility_open",
            mapOf(
                "tier" to tier,
                "node_count_total" to totalCount.toString(),
                "node_count_locked" to lockedCount.toString(),
                "node_count_connectable" to connectableCount.toString(),
                "is_first_session" to isFirstSession.toString(),
            )
        )
    }

    /**
     * Checked in priority order: not logged in, then not VIP, then error, then the generic
     * logged-in message.
     */
    private fun getEmptyStateMessage(isError: Boolean): String = when {
        !UserRepository.hasUserInfo() -> getString(R.string.node_empty_not_logged_in)
        !UserRepository.isVip() -> getString(R.string.node_empty_not_vip)
        isError -> getString(R.string.node_empty_vip_error)
        else -> getString(R.string.node_empty_logged_in)
    }

    /**
     * An empty node list takes precedence over the account checks; a logged-in VIP with nodes but
     * no connectable one gets the active-VIP message.
     */
    private fun getSpeedTestBlockedMessage(): String = when {
        nodes.isEmpty() -> getString(R.string.node_empty_logged_in)
        !UserRepository.hasUserInfo() -> getString(R.string.node_empty_not_logged_in)
        !UserRepository.isVip() -> getString(R.string.node_speed_test_need_vip)
        else -> getString(R.string.node_speed_test_needs_active_vip)
    }

    private fun updateSpeedTestButtons() {
        // Returns early if the button views have not been bound yet.
        if (!::speedTestButton.isInitialized || !::diagnosticSpeedTestButton.isInitialized) return
        val isEmpty = nodes.isEmpty()
        val hasConnectable = hasConnectableNode()

        // Buttons stay enabled when nodes exist but none is connectable, so a tap reaches
        // runSpeedTest and shows the explanatory toast.
        speedTestButton.isEnabled = !isEmpty && !speedTestRunning
        diagnosticSpeedTestButton.isEnabled = !isEmpty && !speedTestRunning
        // Dims the button to show its state: 0.65 while running, 1 with a connectable node, 0.78
        // with only locked nodes, and 0.55 when the list is empty.
        diagnosticSpeedTestButton.alpha = when {
            speedTestRunning -> 0.65f
            hasConnectable -> 1f
            !isEmpty -> 0.78f
            else -> 0.55f
        }
        diagnosticSpeedTestButton.text = when {
            speedTestRunning -> getString(R.string.node_testing)
            hasConnectable -> getString(R.string.node_diagnostic_speed_test_button)
            else -> getString(R.string.node_guest_speed_test)
        }
    }

    /**
     * Sends a click event. VIP users, or any user tapping a lockState 1 node, are routed to
     * SubscriptionNodesActivity. Other logged-in users get the lock sheet, and guests get the
     * login prompt.
     */
    private fun handleNodeClick(node: NodeEntry) {
        val lockState = node.lockState
        val isPaidUser = UserRepository.isVip()

        Analytics.track(
            "node_lock_state_click",
            mapOf(
                "node_server" to node.proxyName,
                "name" to node.displayName,
                "actor_id" to node.id,
                "lock_state" to lockState.toString(),
                "is_paid_user" to isPaidUser.toString()
            )
        )

        if (UserRepository.isVip() || lockState == 1) {
            startActivity(
                android.content.Intent(this, SubscriptionNodesActivity::class.java).apply {
                    putExtra(SubscriptionNodesActivity.EXTRA_NODE_SERVER, node.proxyName)
                    putExtra(SubscriptionNodesActivity.EXTRA_NODE_NAME, node.displayName)
                    // The pick made there is this screen's result (selected_proxy).
                    addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                }
            )
            // Finishing removes this screen so that the next screen's forwarded result and the
            // back press both go to this screen's caller.
            finish()
            return
        }

        if (UserRepository.hasUserInfo()) {
            NodeLockSheet().apply {
                arguments = Bundle().apply {
                    putString("node_name", node.displayName)
                    // Passes an empty string when the node has no country code.
                    putString("node_country", node.countryCode ?: "")
                }
            }.show(supportFragmentManager, "upgrade")
        } else {
            LoginPromptSheet().show(supportFragmentManager, "login_prompt")
        }
    }

    /**
     * Guests are sent to login; logged-in users go to the plans screen.
     */
    private fun handleFooterUpsell() {
        if (!UserRepository.hasUserInfo()) {
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }
        startActivity(Intent(this, SubscriptionPlansActivity::class.java))
    }

    /**
     * Keys arrive from CountryHeader.countryCode, so they use the same format stored in
     * collapsedCountries; the list is rebuilt at once to show or hide the group.
     */
    private fun toggleCountryCollapsed(countryCode: String) {
        if (countryCode in collapsedCountries) {
            collapsedCountries.remove(countryCode)
        } else {
            collapsedCountries.add(countryCode)
        }
        updateNodeList()
    }

    // ── Refresh ──

    private suspend fun refreshNodes() {
        // Phase 1: Show cached data immediately
        when (val cached = NodeRepository.loadNodesResult(TaskState.IDLE)) {
            is SuccessResult -> {
                // Phase one applies a cached snapshot, fresh or stale, right away, so the list
                // appears before the network call. Empty, error and loading results leave the
                // current UI untouched.
                applyNodeResult(cached.data as NodeSnapshot)
                trackPageOpen("cached_fresh")
            }
            is StaleResult -> {
                applyNodeResult(cached.data as NodeSnapshot)
                trackPageOpen("cached_stale")
            }
            is EmptyResult -> {}
            is ErrorResult -> {}
            is Loading -> {}   // skip — use cached/stale if available
        }

        // Phase 2: Background remote fetch
        when (val remote = NodeRepository.refreshNodes(TaskState.IDLE)) {
            is SuccessResult -> {
                // A remote success replaces whatever cache was shown and hides the error bar.
                applyNodeResult(remote.data as NodeSnapshot)
                trackPageOpen("remote_success")
                networkErrorBar.hide()
            }
            is StaleResult -> {
                // Stale remote data is still applied, but the error bar stays up to flag it.
                applyNodeResult(remote.data as NodeSnapshot)
                trackPageOpen("remote_stale_success")
                networkErrorBar.show(R.string.network_error_banner_text)
            }
            is EmptyResult -> {
                // An empty remote result clears both snapshot fields, so updateNodeList shows the
                // empty view with the non-error message.
                currentNodes = null
                nodes = emptyList()
                emptyMessage = getEmptyStateMessage(isError = false)
                loadingView?.setVisibility(android.view.View.GONE)
                updateNodeList()
                trackPageOpen("remote_empty")
                networkErrorBar.hide()
            }
            is ErrorResult -> {
                // Shown data is kept on error when a snapshot was already applied; the error
                // message and reset happen only when nothing has been shown.
                if (currentNodes == null) {
                    currentNodes = null
                    nodes = emptyList()
                    emptyMessage = getEmptyStateMessage(isError = true)
                    loadingView?.setVisibility(android.view.View.GONE)
                    updateNodeList()
                    trackPageOpen("remote_error")
                }
                networkErrorBar.show(R.string.network_error_banner_text)
            }
            Loading -> {}
        }
        // Reached only when both phases finish; a cancelled refresh leaves the previous timestamp.
        lastResumeTime = System.currentTimeMillis()
    }

    /**
     * Returns without testing while a test is running, while AppGlobals.isRunning is true, or
     * while the current profile is non-null. It also returns when no node is connectable, toasting
     * only for manual runs. Otherwise it applies NodeRepository.runSpeedTest on the captured
     * snapshot, then syncs nodes for that snapshot's selector group.
     */
    private suspend fun runSpeedTest(auto: Boolean = false) {
        if (speedTestRunning) return
        if (AppGlobals.isRunning || ProfileClient(this).getCurrentProfile() != null) {
            if (!auto) showToast(getString(R.string.node_loading))
            updateSpeedTestButtons()
            return
        }
        if (!hasConnectableNode()) {
            if (!auto) showToast(getSpeedTestBlockedMessage())
            updateSpeedTestButtons()
            return
        }
        speedTestRunning = true
        // The buttons are disabled at once so repeated taps cannot start overlapping tests before
        // updateSpeedTestButtons runs.
        speedTestButton.isEnabled = false
        diagnosticSpeedTestButton.isEnabled = false
        // The snapshot before the test is captured so a failed sync can restore it.
        val baselineSnapshot = currentNodes
        try {
            if (!auto) showToast(getString(R.string.node_test_started))

            if (baselineSnapshot != null) {
                applyNodeResult(NodeRepository.runSpeedTest(baselineSnapshot))
            }

            // When there is no baseline snapshot, syncNodes receives a null group name.
            val refreshResult = NodeRepository.syncNodes(baselineSnapshot?.selectorGroupName)
            refreshResult.onSuccess { snapshot ->
                applyNodeResult(snapshot)
                // 记录最后测速时间
                lastSpeedTestTime = System.currentTimeMillis()
            }.onFailure { error ->
                if (baselineSnapshot != null) {
                    applyNodeResult(baselineSnapshot)
                }
                showToast(
                    when (error) {
                        is IllegalStateError -> getSpeedTestBlockedMessage()
                        else -> getString(R.string.node_test_failed)
                    }
                )
            }
        } finally {
            // The finally block runs on success, failure or cancellation, so the running flag,
            // buttons, rows and last-test label are always restored.
            speedTestRunning = false
            updateSpeedTestButtons()
            updateNodeList()
            updateLastTestTime()
        }
    }

    private fun showToast(message: String) {
        // Inflates a custom layout and places it centered at the bottom with a 200-pixel offset;
        // the duration is LENGTH_SHORT.
        val toastView = LayoutInflater.from(this).inflate(R.layout.toast_custom, null)
        val textView = toastView.findViewById<TextView>(R.id.toast_text)
        toastView.findViewById<ImageView>(R.id.toast_icon)
        textView.text = message
        val toast = Toast(this)
        toast.duration = Toast.LENGTH_SHORT
        toast.setView(toastView)
        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 200)
        toast.show()
    }

    /**
     * Cache for the guest-state binder, created on the first successful updateGuestState call and
     * reused afterwards.
     */
    private var guestStateBinder: VipPlanViewHolder? = null

}
