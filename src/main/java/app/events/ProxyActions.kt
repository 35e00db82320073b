/*
 * Renders the home screen from a few private fields and turns each button tap into a request of
 * OverviewViewModel. Every setter stores its value and then calls invalidateState, which rebuilds
 * all texts, colours and visibilities from the fields together, so setters may be called in any
 * order and from any thread. The connecting flag outranks running in the status line until
 * setClashRunning or showError clears it. importProfile writes fetched content to the cache and,
 * through the profile manager, reuses or creates the profile named after the app.
 */
package app.events

import android.content.Context
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.doOnAttach
import app.common.CoroutineHelper
import com.github.kr328.clash.R
import com.github.kr328.clash.service.model.Profile
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.R as MaterialR
import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The home screen: tunnel state, active profile and mode, the switch, the node choice and the
 * home actions, each sent as a [ProxyAction] request.
 */
class ProxyActions(context: Context) : OverviewViewModel<ProxyAction>(context) {
    /**
     * The fixed views of design_main are looked up once here; bottomNavigation is looked up on
     * each read through rootView, so it is only found once content sits in the window that holds
     * that navigation.
     */
    class Binding(val content: View) {
        val status: TextView = content.findViewById(R.id.home_status)
        val profile: TextView = content.findViewById(R.id.home_profile)
        val mode: TextView = content.findViewById(R.id.home_mode)
        val hint: TextView = content.findViewById(R.id.home_hint)
        val switch: Button = content.findViewById(R.id.home_switch)
        val selectNode: Button = content.findViewById(R.id.home_select_node)
        val actions: LinearLayout = content.findViewById(R.id.home_actions)

        /** The bottom navigation of the window the home screen is shown in. */
        val bottomNavigation: BottomNavigationView
            get() = content.rootView.findViewById(R.id.bottom_navigation)
    }

    /**
     * Inflated with no parent, so the root's layout params come from whatever later attaches it.
     */
    val binding = Binding(LayoutInflater.from(context).inflate(R.layout.design_main, null))

    override val root: View
        get() = binding.content

    /** The subscribe URL that HOME_UPDATE_SUB imports. */
    var subscriptionUrl: String? = null

    private var running = false
    private var connecting = false
    private var profileName: String? = null
    private var mode: String? = null
    /**
     * Starts true so the node button reads home_select_node until a caller reports otherwise.
     */
    private var nodesAvailable = true
    private var message: CharSequence? = null

    init {
        binding.switch.setOnClickListener { request(ProxyAction.HOME_SWITCH) }
        binding.selectNode.setOnClickListener { request(ProxyAction.HOME_SELECT_NODE) }
        // The list order is the order the buttons are appended to home_actions.
        val actions = listOf(
            R.string.home_action_update_sub to ProxyAction.HOME_UPDATE_SUB,
            R.string.home_action_default_config to ProxyAction.HOME_DEFAULT_CONFIG,
            R.string.home_action_sync_config to ProxyAction.HOME_SYNC_CONFIG,
            R.string.home_action_profiles to ProxyAction.HOME_PROFILES,
            R.string.home_action_providers to ProxyAction.HOME_PROVIDERS,
            R.string.home_action_logs to ProxyAction.HOME_LOGS,
            R.string.home_action_settings to ProxyAction.HOME_SETTINGS,
            R.string.home_action_user_center to ProxyAction.HOME_USER_CENTER,
            R.string.home_action_vip_center to ProxyAction.HOME_VIP_CENTER,
            R.string.home_action_invite to ProxyAction.HOME_INVITE,
            R.string.home_action_renew_vip to ProxyAction.HOME_RENEW_VIP,
            R.string.home_action_use_invite_code to ProxyAction.HOME_USE_INVITE_CODE,
            R.string.home_action_notices to ProxyAction.HOME_NOTICES,
        )
        for ((label, action) in actions) {
            // Each pair becomes an outlined MaterialButton whose click lambda captures its own
            // action.
            binding.actions.addView(MaterialButton(context, null, MaterialR.attr.materialButtonOutlinedStyle).apply {
                setText(label)
                setOnClickListener { request(action) }
            })
        }
        // Draws the defaults (stopped, no profile, no mode, no hint) before any setter runs.
        invalidateState()
    }

    fun setClashRunning(running: Boolean) {
        this.running = running
        // A running report ends the connecting state whatever its value.
        connecting = false
        invalidateState()
    }

    /**
     * Same as setClashRunning.
     */
    fun updateRunningViews(running: Boolean) = setClashRunning(running)

    fun setProfileName(name: String?) {
        profileName = name
        invalidateState()
    }

    fun setMode(mode: Any?) {
        // Stored as text, so any value with a toString works; null hides the mode line.
        this.mode = mode?.toString()
        invalidateState()
    }

    fun setNodesAvailable(available: Boolean) {
        nodesAvailable = available
        invalidateState()
    }

    fun showPermissionHint() = showMessage(context.getText(R.string.home_permission_hint))

    fun showConnecting() {
        // Sets connecting and clears any hint, so the status shows connecting with no message
        // under it.
        connecting = true
        showMessage(null)
    }

    fun showError(error: CharSequence) {
        // Ends connecting but leaves running as it was, so the switch text keeps following
        // running.
        connecting = false
        showMessage(error)
    }

    /** A subscription sync has started; its state shows until finishSync. */
    fun startSync(url: String) = showMessage(context.getText(R.string.home_sync_running))

    /**
     * Shows the same importing text as onContentFetched.
     */
    fun beginImport() = showMessage(context.getText(R.string.home_sync_importing))

    fun onContentFetched() = showMessage(context.getText(R.string.home_sync_importing))

    fun finishSync() = showMessage(null)

    /**
     * Imports a fetched subscription (Clash YAML) as the profile named after the app, replacing
     * that profile's configuration when it exists, and makes it the active one.
     */
    suspend fun importProfile(content: String, isClashConfig: Boolean) {
        // The cache file name is fixed, so each import overwrites the previous file; the profile
        // points at this path.
        val file = File(context.cacheDir, "subscription.yaml").apply { writeText(content) }
        val name = context.getString(R.string.app_name)
        CoroutineHelper.withProfileManager {
            // The first profile whose name equals the app name is reused and edited to the new
            // file; with none, a File profile is created, and either way its uuid is kept.
            val uuid = queryProfiles().firstOrNull { it.name == name }?.uuid
                ?.also { editProfile(it, name, file.path, 0) }
                ?: createProfile(Profile.Type.File, name, file.path)
            // The activated profile's result goes to the profile manager's importProfile; when
            // activateProfile gives null, nothing is imported.
            activateProfile(uuid)?.let { importProfile(it) }
        }
    }

    /**
     * Both this and refreshStartButton only redraw from the current state.
     */
    fun finishRefresh() = invalidateState()

    fun refreshStartButton() = invalidateState()

    /** Brings the views up to date before the startup prompt. */
    fun prepare() = invalidateState()

    /** Returns once the home screen is in a window. */
    suspend fun awaitReady() {
        // Already attached: return at once without suspending.
        if (root.isAttachedToWindow) return
        // Resumes with Unit from doOnAttach's callback on the next attach.
        suspendCancellableCoroutine { continuation -> root.doOnAttach { continuation.resume(Unit) } }
    }

    /** The line under the profile: a hint, an error or the sync state; null hides it. */
    fun showMessage(text: CharSequence?) {
        // A null or empty text hides the hint line.
        message = text
        invalidateState()
    }

    /** Redraws the views from the state; callable from any thread. */
    fun invalidateState() {
        // Off the main thread the redraw is posted to root's queue and this call returns, so views
        // are only touched on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            root.post { invalidateState() }
            return
        }
        binding.status.setText(
            when {
                // Precedence example: running true with connecting true shows
                // home_status_connecting; running false with connecting false shows stopped.
                running && !connecting -> R.string.home_status_running
                connecting -> R.string.home_status_connecting
                else -> R.string.home_status_stopped
            }
        )
        // The colour follows running alone, so connecting before a start still uses home_stopped.
        binding.status.setTextColor(
            context.getColor(if (running) R.color.home_running else R.color.home_stopped)
        )
        // A null name shows home_profile_none.
        binding.profile.text = profileName ?: context.getString(R.string.home_profile_none)
        binding.mode.text = mode?.let { context.getString(R.string.home_mode_format, it) }
        binding.mode.visibility = if (mode == null) View.GONE else View.VISIBLE
        binding.hint.text = message
        binding.hint.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The switch offers disconnect while running, connect otherwise.
        binding.switch.setText(if (running) R.string.home_switch_disconnect else R.string.home_switch_connect)
        // When nodes are unavailable the button text changes, but its click still requests
        // HOME_SELECT_NODE.
        binding.selectNode.setText(if (nodesAvailable) R.string.home_select_node else R.string.home_nodes_unavailable)
    }
}
