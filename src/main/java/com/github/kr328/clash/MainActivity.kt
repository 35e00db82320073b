/*
 * Hosts the home screen: it wraps the design's view in a layout with bottom navigation, runs
 * one-time launch-health and update checks, and then loops over activity events, design requests
 * and, while the core runs, one-second ticks that refresh tunnel state. A chosen node flows from
 * selectNode into selectedProxy, then is applied at once through selectProxy or handed to
 * connectVpn, after which checkPendingSelection applies it or sets startPending. connectVpn falls
 * back to importing a subscription or opening the user center when no imported profile is active.
 * actionHelper is assigned in main, so helpers that use it need main to have run first.
 */
package com.github.kr328.clash

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.lifecycleScope
import app.background.ActivityStateHandler
import app.background.BaseClashActivity
import app.background.NavigationActionHandler
import app.background.StartupSequence
import com.github.kr328.clash.feature.nodes.NodeSelectionActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.api.UserRepository
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AlertDialogBuilder
import guide.RomGuideDialog
import helper.ActionHelper
import app.update.NavigationMenuListener
import app.ui.account.DialogClickListener
import app.update.UpdateChecker
import io.crashreport.CrashReport
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import app.functions.PerfTracker
import app.runner.DispatchTask
import app.remote.RemoteGlobals
import app.events.ProxyActions as MainDesign
import app.common.ContextColors
import app.common.CoroutineHelper
import app.common.IntentFactory
import com.github.kr328.clash.feature.profile.UserCenterActivity
import app.common.CrashRecoveryState
import app.common.TickerFactory
import app.common.VpnLauncher

class MainActivity : BaseClashActivity<MainDesign>() {

    /**
     * Assigned in main; selectProxy and connectVpn read it, so calling them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var actionHelper: ActionHelper
    /**
     * Node name returned by the selection screen, kept so it can be applied once the tunnel is
     * ready.
     */
    var selectedProxy: String? = null
    /**
     * While clashRunning is true and this is false, selectNode refuses to open the picker and
     * updateTunnelState skips querying the core; connectVpn resets it to false.
     */
    var vpnStarted = false
    /**
     * Set by checkPendingSelection when a node is stored but vpnStarted is false.
     */
    var startPending = false
    var profileLoadPending = false
    var launchHealthChecked = false
    /**
     * Guards the launch-health and update checks in main so they run at most once per activity
     * instance, even if main runs again.
     */
    private var startupChecksDone = false
    /**
     * Lets setContentView wrap only the first non-null view; later calls go straight to the
     * superclass.
     */
    private var contentInflated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Started before super.onCreate so the cold-start time includes base-class setup.
        PerfTracker.startTimer("app_cold_start")
        super.onCreate(savedInstanceState)
        CrashReport.flushPendingReports(this)
        CrashReport.scanProcessDeaths(this)
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The result callback is empty, so a denial changes nothing here; registration happens
            // in onCreate because the Activity Result API requires it before the activity starts.
            val postNotificationPermissionRequest = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            }
            val permission = Manifest.permission.POST_NOTIFICATIONS
            if (ContextColors.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                postNotificationPermissionRequest.launch(permission)
            }
        }
    }

    /**
     * Hides the design's own action-bar and bottom-bar stubs and nests its view inside
     * activity_main's placeholder, so the shared bottom navigation replaces them.
     */
    override fun setContentView(view: View?) {
        if (contentInflated || view == null) {
            super.setContentView(view)
            return
        }
        contentInflated = true
        view.findViewById<View>(R.id.stub_action_bar)?.visibility = View.GONE
        view.findViewById<View>(R.id.stub_bottom_bar)?.visibility = View.GONE

        // 将原内容包进带底部导航的外层布局
        val root = layoutInflater.inflate(R.layout.activity_main, null) as ViewGroup
        root.findViewById<ViewGroup>(R.id.placeholder_container).addView(view)

        root.findViewById<BottomNavigationView>(R.id.bottom_navigation).apply {
            // Home is selected before the listener is attached, so setting it does not trigger
            // navigation.
            selectedItemId = R.id.menu_home
            setOnItemSelectedListener(NavigationMenuListener(R.id.menu_home, this@MainActivity))
            // An empty reselect listener makes tapping the current tab do nothing.
            setOnItemReselectedListener { }
        }

        super.setContentView(root)

    }

    /**
     * 打开节点选择页，返回选中的节点名。
     */
    suspend fun selectNode(): String? {
        // A running core without vpnStarted is treated as not ready: the start button is
        // refreshed, a toast shown and null returned without opening the picker.
        if (RemoteGlobals.clashRunning && !vpnStarted) {
            design?.refreshStartButton()
            design?.showToast(2131755514, 1)
            return null
        }
        // Suspends until the selection screen finishes; a missing or empty extra leaves
        // selectedProxy unchanged.
        val result = launchForResult(ActivityResultContracts.StartActivityForResult(), Intent(this, NodeSelectionActivity::class.java))
        val utilityName = result.data?.getStringExtra("selected_proxy")
        if (!utilityName.isNullOrEmpty()) {
            selectedProxy = utilityName
            // With the core running the node is applied now; otherwise a pending message is shown
            // and connectVpn runs with silent true, which later reaches checkPendingSelection.
            if (RemoteGlobals.clashRunning) {
                selectProxy()
            } else {
                design?.showToast(getString(R.string.selected_node_pending, utilityName), 1) { }
                design?.let { connectVpn(it, true) }
            }
        }
        // Tunnel state is refreshed even when nothing was chosen, and the name, possibly null or
        // empty, is returned.
        design?.let { updateTunnelState(it) }
        return utilityName
    }

    suspend fun connectVpn(plugin: MainDesign, silent: Boolean) {
        val profile = CoroutineHelper.withProfileManager { queryActiveProfile() }
        val config = UserRepository.getUserInfo()
        // Falls back when no imported profile exists, or when silent is true and user info is
        // present: with user info the subscription URL is imported, without it the user center
        // opens. Example: silent true with stored user info always takes the import path, even
        // with an imported profile.
        if (profile == null || !profile.imported || (silent && config != null)) {
            if (config != null) {
                withContext(Dispatchers.Main) {
                    actionHelper.importSubscription(config.optString("subscribe_url"))
                }
                return
            }
            withContext(Dispatchers.Main) {
                startActivity(IntentFactory.createIntent(UserCenterActivity::class))
            }
            return
        }
        plugin.setProfileName(profile.name)
        plugin.setClashRunning(true)
        // Reset before the attempt, so checkPendingSelection stores the node in startPending
        // rather than applying it.
        vpnStarted = false
        PerfTracker.startTimer("vpn_connect")
        // A non-null intent means the system still needs the user's VPN consent; null means
        // consent is already granted.
        val intent = VpnLauncher.vpnPrepareIntent(this)
        try {
            if (intent != null) {
                // 需要先申请 VPN 授权
                plugin.showPermissionHint()
                val result = launchForResult(ActivityResultContracts.StartActivityForResult(), intent)
                // The vpn_connect timer started above therefore includes the time spent in the
                // consent dialog.
                if (result.resultCode == RESULT_OK) {
                    plugin.showConnecting()
                    VpnLauncher.vpnPrepareIntent(this)
                    plugin.setClashRunning(true)
                    plugin.setProfileName(profile.name)
                    PerfTracker.trackVpnConnect("success", PerfTracker.elapsed("vpn_connect"), null, 0)
                    checkPendingSelection()
                } else {
                    plugin.setClashRunning(false)
                    PerfTracker.trackVpnConnect(
                        "cancel",
                        PerfTracker.elapsed("vpn_connect"),
                        "vpn_permission_denied",
                        0
                    )
                    plugin.showError(getString(R.string.vpn_error_access_denied))
                }
            } else {
                plugin.showConnecting()
                PerfTracker.trackVpnConnect("success", PerfTracker.elapsed("vpn_connect"), null, 0)
                checkPendingSelection()
            }
        } catch (e: Exception) {
            design?.showToast(2131755872, 2)
            plugin.setClashRunning(false)
            PerfTracker.trackVpnConnect(
                "fail",
                PerfTracker.elapsed("vpn_connect"),
                e::class.java.simpleName,
                0
            )
            plugin.showError(getString(R.string.vpn_error_access_denied))
        }
    }

    suspend fun updateTunnelState(plugin: MainDesign) {
        plugin.setClashRunning(RemoteGlobals.clashRunning)
        // While the core runs but vpnStarted is false, the core is not queried: nodes are shown
        // unavailable and only the profile name is updated, and both paths end with finishRefresh.
        if (RemoteGlobals.clashRunning && !vpnStarted) {
            plugin.setNodesAvailable(false)
            CoroutineHelper.withProfileManager {
                queryActiveProfile()?.let { plugin.setProfileName(it.name) }
            }
            plugin.finishRefresh()
            return
        }
        // Mode comes from the tunnel state and node availability from whether the snapshot has any
        // nodes.
        val state = CoroutineHelper.withClash { queryTunnelState() }
        val snapshot = CoroutineHelper.withClash { querySnapshot() }
        plugin.setMode(state.mode)
        plugin.setNodesAvailable(snapshot.nodes.isNotEmpty())
        plugin.updateRunningViews(RemoteGlobals.clashRunning)
        CoroutineHelper.withProfileManager {
            queryActiveProfile()?.let { plugin.setProfileName(it.name) }
        }
        plugin.invalidateState()
        plugin.finishRefresh()
    }

    suspend fun selectProxy() {
        // Does nothing when no node has been chosen.
        val name = selectedProxy ?: return
        actionHelper.selectProxy(name)
    }

    suspend fun checkPendingSelection() {
        val name = selectedProxy
        // Null or empty names are ignored, so startPending is set only when there is a real node
        // to apply.
        if (name.isNullOrEmpty()) return
        if (vpnStarted) {
            selectProxy()
        } else {
            startPending = true
        }
    }

    /**
     * 展示 ROM 指引；状态已保存或已在展示时跳过。
     */
    fun showRomGuide() {
        // Showing a DialogFragment after state is saved throws IllegalStateException, so the guide
        // is skipped instead.
        if (supportFragmentManager.isStateSaved) {
            return
        }
        // The tag check keeps a second guide from stacking when this runs again.
        if (supportFragmentManager.findFragmentByTag("rom_guide") != null) {
            return
        }
        if (!RomGuideDialog.isNeeded(this)) return
        val dialog = RomGuideDialog()
        dialog.show(supportFragmentManager, "rom_guide")
    }

    /**
     * Sets up the design, runs the startup checks once, then serves events until the coroutine is
     * cancelled.
     */
    override suspend fun main() {
        val design = MainDesign(this)
        setContentDesign(design)
        // The cold start ends when the home screen has drawn its first frame: its first pre-draw
        // posts the event, which runs after that frame.
        OneShotPreDrawListener.add(design.root) { design.root.post(DispatchTask(22, this)) }

        if (!startupChecksDone) {
            startupChecksDone = true
            // The crash flag is read and cleared together, so the rollback prompt appears for one
            // launch only; the bad-launch counter is reset because this launch reached the home
            // screen.
            val crashPending = CrashRecoveryState.pending
            CrashRecoveryState.pending = false
            getSharedPreferences("launch_health", MODE_PRIVATE)
                .edit()
                .putInt("consecutive_bad_launches", 0)
                .apply()
            if (crashPending) {
                // 启动异常时，若保留有上一版本安装包，则提示回退
                val apkPath = getSharedPreferences("launch_health", MODE_PRIVATE)
                    .getString("prev_apk_path", null)
                // The prompt needs a saved path whose file still exists; otherwise a pending crash
                // shows no dialog, and the update check is still skipped for this launch.
                val apkFile = apkPath?.let { File(it) }?.takeIf { it.exists() }
                if (apkFile != null) {
                    // Reads 0 when no version was stored.
                    val previousVersionLabel = getSharedPreferences("launch_health", MODE_PRIVATE)
                        .getLong("prev_apk_version", 0L)
                    val builder = AlertDialogBuilder(this)
                    builder.setTitle("检测到启动异常")
                        .setMessage(
                            "最近多次启动未能正常完成。可回退到升级前的上一版本（版本号 $previousVersionLabel）。\n\n提示：若系统提示版本过低或拒绝安装，请先在系统设置中卸载当前版本，再安装回退包。"
                        )
                        .setCancelable(false)
                        .setPositiveButton("回退到上一版本", DialogClickListener(this, apkFile, 2))
                        .setNegativeButton("继续使用当前版本", null)
                    builder.show()
                }
            } else {
                // 上次检查为强制更新，或距上次自动检查已满 12 小时，则重新检查更新。
                val updatePrefs = getSharedPreferences("app_update", MODE_PRIVATE)
                val lastCheckedAt = updatePrefs.getLong("last_auto_check_at", 0L)
                val lastForceUpdate = updatePrefs.getBoolean("last_force_update", false)
                // Overdue when never checked (0 or less) or when at least 43,200,000 ms, 12 hours,
                // have passed; for example a check 11 hours ago is skipped unless the last result
                // was a forced update.
                val overdue = lastCheckedAt <= 0L || (System.currentTimeMillis() - lastCheckedAt) >= 12 * 60 * 60 * 1000L
                if (lastForceUpdate || overdue) {
                    // Launched on lifecycleScope so the check does not hold up the event loop
                    // below.
                    lifecycleScope.launch {
                        UpdateChecker(this@MainActivity, false).run()
                    }
                }
            }
        }
        // Assigned before the startup sequence and event loop begin.
        actionHelper = ActionHelper(this, design) { design.invalidateState() }

        updateTunnelState(design)
        // Runs only when user info is stored, as a child coroutine so the loop below starts
        // without waiting.
        if (UserRepository.hasUserInfo()) launch { StartupSequence(this@MainActivity, design).run() }

        // Posted so the guide is shown after the content has been laid out rather than during this
        // setup.
        design.binding.content.post {
            showRomGuide()
        }

        // 每秒一次，仅在运行中时参与 select。
        val ticker = TickerFactory.create(
            this,
            TimeUnit.SECONDS.toMillis(1),
        )
        // Each pass waits for whichever source delivers first and handles exactly one message.
        while (isActive) {
            select<Unit> {
                events.onReceive {
                    ActivityStateHandler.handle(it, this@MainActivity, design)
                }
                design.requests.onReceive {
                    NavigationActionHandler.handle(it, this@MainActivity, design)
                }
                // The ticker clause is registered only while the core runs; otherwise ticks are
                // not consumed here, and the condition is rechecked on every pass.
                if (RemoteGlobals.clashRunning) {
                    ticker.onReceive {
                        updateTunnelState(design)
                    }
                }
            }
        }
    }

}
