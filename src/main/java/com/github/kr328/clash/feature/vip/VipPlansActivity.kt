/*
 * Shows the VIP plan page: the plan list, the user's current plan card, an optional banner
 * describing where the user came from, and a bottom purchase button. onCreate applies the saved
 * night mode, binds the views and attaches listeners. It then shows a fresh, non-empty cached plan
 * list at once, or the loading spinner if there is none. Finally it starts loadPlansAction with
 * that cache. Pull-to-refresh and the network error bar both start a new PlanLoadContinuation.
 * updatePurchaseButton derives the button's state from planGroup, selectedPeriod and the user's
 * login and VIP status. trackPageOpen reports the page-open timing at most once per activity
 * instance.
 */
package com.github.kr328.clash.feature.vip

import app.api.UserRepository
import com.github.kr328.clash.R
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.ApiCache
import app.analytics.CacheInitializer
import app.cache.CacheFreshness
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.common.ActivityThemeHelper
import app.common.ContextColors
import common.formatPrice
import app.adapter.VipPlanViewHolder
import io.analytics.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.PlanSelectedListener
import org.json.JSONArray
import app.update.NavigationMenuListener
import app.functions.PerfTracker
import app.vip.plan.loadPlansAction
import app.vip.plan.OnEmptyListener
import app.vip.plan.PlanCardBinder
import app.vip.plan.PlanClickListener
import app.vip.plan.PlanLoadContinuation
import app.vip.plan.PlanGroup
import app.vip.plan.PlanPeriod
import app.settings.AccessControlSettings
import app.model.ThemeMode
import app.runner.IncludedLayouts

class VipPlansActivity : AppCompatActivity() {
    // 方案管理器
    lateinit var planCardBinder: PlanCardBinder

    // 当前方案卡片
    lateinit var currentPlanCardBinder: VipPlanViewHolder

    // 加载态
    var loadingView: View? = null

    // 底部购买按钮
    lateinit var purchaseButtonRoot: View
    lateinit var purchaseLabel: TextView

    // 下拉刷新
    lateinit var swipeRefresh: SwipeRefreshLayout

    // 来源入口 banner 容器
    lateinit var bannerContainer: LinearLayout

    // 空状态提示
    lateinit var emptyState: IncludedLayouts
    /**
     * Together with selectedPeriod, this must be non-null for updatePurchaseButton to enable the
     * button with a price.
     */
    var planGroup: PlanGroup? = null
    var selectedPeriod: PlanPeriod? = null
    /**
     * Set on the first trackPageOpen call, so that later calls return without stopping the timer
     * or sending the event again.
     */
    var pageOpenTracked = false
    var isPurchasing = false

    // 网络错误提示条
    lateinit var networkErrorBar: IncludedLayouts
    var extraFlag = false

    /**
     * Created lazily on first access, which happens in onCreate, once the activity can act as a
     * Context.
     */
    val accessControl: AccessControlSettings by lazy { AccessControlSettings(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The night mode is set before super.onCreate so that AppCompat applies it while creating
        // this activity. It is changed only when it differs, because setDefaultNightMode can
        // recreate running AppCompat activities.
        val targetMode = when (accessControl.mode) {
            ThemeMode.Auto -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            ThemeMode.ForceLight -> AppCompatDelegate.MODE_NIGHT_NO
            ThemeMode.ForceDark -> AppCompatDelegate.MODE_NIGHT_YES
        }
        if (AppCompatDelegate.getDefaultNightMode() != targetMode) {
            AppCompatDelegate.setDefaultNightMode(targetMode)
        }

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_vip_plans)

        ActivityThemeHelper.applyTheme(this, accessControl.mode == ThemeMode.ForceLight)
        window.statusBarColor = ContextColors.getColor(this, R.color.colorBackground)
        window.navigationBarColor = ContextColors.getColor(this, R.color.colorBackground)

        // The safe call skips the setup when the layout has no bottom navigation. The empty
        // reselect listener keeps a tap on the already-selected VIP tab from reaching the
        // selection listener.
        findViewById<BottomNavigationView>(R.id.bottomNavigation)?.let { bottomNav ->
            bottomNav.selectedItemId = R.id.menu_vip
            bottomNav.setOnItemSelectedListener(NavigationMenuListener(R.id.menu_vip, this))
            bottomNav.setOnItemReselectedListener { }
        }

        // 性能计时开始
        PerfTracker.startTimer("page_open_plans")

        // Runs before ApiCache.loadArray further down in onCreate. The "page_open_plans" timer
        // started just above is stopped by the first trackPageOpen call.
        CacheInitializer.initialize(this)

        // 返回按钮
        findViewById<View>(R.id.vipBtnBack).setOnClickListener { finish() }
        purchaseButtonRoot = findViewById(R.id.vipBtnSubscribe)
        purchaseLabel = findViewById(R.id.vipTxtSubButton)
        bannerContainer = findViewById(R.id.vipPlansBannerContainer)

        // 加载态
        loadingView = findViewById(R.id.vipPlansLoading)

        // A refresh starts the same PlanLoadContinuation on the main dispatcher as the retry
        // action on the network error bar below.
        swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.vipPlansSwipeRefresh).apply {
            setColorSchemeColors(ContextColors.getColor(this@VipPlansActivity, R.color.colorPrimary))
            setProgressBackgroundColorSchemeColor(ContextColors.getColor(this@VipPlansActivity, R.color.colorBackgroundAlt))
            setOnRefreshListener {
                lifecycleScope.launch(Dispatchers.Main) { with(PlanLoadContinuation(this@VipPlansActivity)) { run() } }
            }
        }
        emptyState = IncludedLayouts(
            clashView = findViewById(R.id.emptyState),
            onEnterClash = { finish() }
        )
        networkErrorBar = IncludedLayouts(findViewById(R.id.network_error_bar)) {
            lifecycleScope.launch(Dispatchers.Main) { with(PlanLoadContinuation(this@VipPlansActivity)) { run() } }
        }
        // The button starts disabled and stays so until updatePurchaseButton enables it.
        purchaseButtonRoot.isEnabled = false
        val mainContentView = findViewById<LinearLayout>(R.id.vipPlansMainContent)
        val emptyView = findViewById<LinearLayout>(R.id.vipPlansEmptyState)
        planCardBinder = PlanCardBinder(this, mainContentView, emptyView).apply {
            onSelected = PlanSelectedListener(this@VipPlansActivity)
            emptyListener = OnEmptyListener(this@VipPlansActivity)
        }
        currentPlanCardBinder = VipPlanViewHolder(
            this,
            findViewById(R.id.planCurrentPlanCard),
            findViewById(R.id.planCurrentName),
            findViewById(R.id.planCurrentRemainingDays),
            findViewById(R.id.planCurrentDuration),
            findViewById(R.id.planCurrentProgress),
            findViewById(R.id.planCurrentExpiry),
            findViewById(R.id.planCurrentDays)
        )

        // 读取可选的来源参数，显示对应的入口描述 banner
        val vipSource = intent.getStringExtra("vip_source")
        // A banner is added only for one of the four known source values. Any other non-empty
        // value maps to a null pair, so nothing is added.
        if (!vipSource.isNullOrEmpty()) {
            val (titleText: String?, subText: String?) = when (vipSource) {
                "from_node_list" -> getString(R.string.vip_source_node_title) to getString(R.string.vip_source_node_desc)
                "from_auto_connect" -> getString(R.string.vip_source_auto_title) to getString(R.string.vip_source_auto_desc)
                "from_region" -> getString(R.string.vip_source_region_title) to getString(R.string.vip_source_region_desc)
                "from_connect" -> getString(R.string.vip_source_connect_title) to getString(R.string.vip_source_connect_desc)
                else -> null to null
            }
            if (titleText != null && subText != null) {
                // Sizes go through dp(), so on a density-2.0 screen the 12 dp radius and bottom
                // margin become 24 px.
                val banner = CardView(this).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        bottomMargin = dp(12)
                    }
                    radius = dp(12).toFloat()
                    cardElevation = 0f
                    setCardBackgroundColor(ContextColors.getColor(context, R.color.colorBackgroundAlt))
                }
                val inner = LinearLayout(this).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(dp(16), dp(12), dp(16), dp(12))
                }
                inner.addView(TextView(this).apply {
                    text = titleText
                    textSize = 13f
                    setTextColor(ContextColors.getColor(context, R.color.colorTextPrimary))
                    setTypeface(typeface, android.graphics.Typeface.BOLD)
                })
                inner.addView(TextView(this).apply {
                    text = subText
                    textSize = 11f
                    setTextColor(ContextColors.getColor(context, R.color.colorTextSecondary))
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = dp(4)
                    }
                })
                banner.addView(inner)
                bannerContainer.addView(banner)
            }
        }

        // The same listener class serves both buttons: it gets 1 for subscribe and 0 for orders.
        purchaseButtonRoot.setOnClickListener(PlanClickListener(this, 1))
        findViewById<View>(R.id.vipBtnOrders).setOnClickListener(PlanClickListener(this, 0))

        // 读取进入页面前的方案数据缓存；如果有缓存数据则立即展示，否则显示加载态
        val cached = ApiCache.loadArray("plan_list", 30 * 60 * 1000L)
            .takeIf { it.freshness == CacheFreshness.FRESH }?.data as? JSONArray
        // A stale, missing, non-array or empty cache shows the spinner instead. A usable cache is
        // bound at once and the page open is recorded as "cached". Since trackPageOpen fires only
        // once, later results for this page are not reported.
        if (cached != null && cached.length() > 0) {
            planCardBinder.bindPlans(cached)
            trackPageOpen(result = "cached")
            setLoadingVisible(false)
        } else {
            setLoadingVisible(true)
        }

        // The load always runs, whether or not a cache was shown. It receives the cache, or null
        // if there was none.
        lifecycleScope.launch(Dispatchers.Main) {
            loadPlansAction(this@VipPlansActivity, cached)
        }
    }

    /**
     * Rebinds the current-plan card on every resume, including the first one after onCreate.
     */
    override fun onResume() {
        super.onResume()
        currentPlanCardBinder.bindPlan()
    }

    /** dp 转 px */
    fun dp(value: Int): Int {
        // The result is truncated, not rounded: 12 dp at density 2.625 gives 31.5, which becomes
        // 31 px.
        return (value * resources.displayMetrics.density).toInt()
    }

    /**
     * The duration is whatever PerfTracker.stopTimer returns for the timer started in onCreate.
     * The login and VIP flags are read at the moment of the call.
     */
    fun trackPageOpen(result: String) {
        if (pageOpenTracked) return
        pageOpenTracked = true
        val duration = PerfTracker.stopTimer("page_open_plans")
        Analytics.track(
            "page_open_plans", mapOf(
                "result" to result,
                "duration_ms" to duration.toString(),
                "logged_in" to UserRepository.hasUserInfo().toString(),
                "vip" to UserRepository.isVip().toString()
            )
        )
    }

    /** The full-screen spinner goes while a pull-to-refresh runs, so the page stays usable. */
    fun markUiInteractive() = setLoadingVisible(false)

    /**
     * GONE rather than INVISIBLE frees the spinner's layout space. If loadingView is null, nothing
     * happens.
     */
    fun setLoadingVisible(visible: Boolean) {
        loadingView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Logged-out users get an enabled login label whatever the plan state is. Logged-in users get
     * a disabled "no plans" label until both a plan and a period are set. After that, the label
     * shows the formatted price, worded as a renewal for VIP users and as a subscription
     * otherwise.
     */
    fun updatePurchaseButton() {
        if (!UserRepository.hasUserInfo()) {
            purchaseButtonRoot.isEnabled = true
            purchaseLabel.text = getString(R.string.vip_upgrade_login)
            return
        }
        val plan = planGroup
        val period = selectedPeriod
        if (plan == null || period == null) {
            purchaseButtonRoot.isEnabled = false
            purchaseLabel.text = getString(R.string.vip_no_plans)
            return
        }
        purchaseButtonRoot.isEnabled = true
        val priceText = formatPrice(period.priceCents)
        purchaseLabel.text = if (UserRepository.isVip()) {
            getString(R.string.vip_renew_with_price, priceText)
        } else {
            getString(R.string.vip_subscribe_with_price, priceText)
        }
    }
}
