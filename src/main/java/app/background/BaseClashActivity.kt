package app.background

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import app.common.VpnLauncher
import app.events.OverviewViewModel
import app.remote.RemoteGlobals
import app.settings.AccessControlSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

/**
 * Base of the screens: runs [main] as a coroutine of the activity, shows a design and carries the
 * service's state events to it.
 */
abstract class BaseClashActivity<D : OverviewViewModel<*>> : AppCompatActivity(), CoroutineScope by MainScope() {
    var design: D? = null
        private set

    val events: Channel<ClashState> = Channel(Channel.UNLIMITED)

    /** The screens' own settings (VPN or proxy mode, light or dark). */
    val uiStore by lazy { AccessControlSettings(this) }

    /** Keys of the results launched through [launchForResult]. */
    val counter = AtomicInteger(0)

    abstract suspend fun main()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RemoteGlobals.receiverState.listeners.add(events)
        launch { main() }
    }

    override fun onDestroy() {
        RemoteGlobals.receiverState.listeners.remove(events)
        cancel()
        super.onDestroy()
    }

    fun setContentDesign(design: D) {
        this.design = design
        setContentView(design.root)
    }

    /** Stops the Clash service. */
    fun stop() = VpnLauncher.sendServiceAction(this)

    @Suppress("UNCHECKED_CAST")
    suspend fun <I, O> launchForResult(contract: ActivityResultContract<I, O>, input: I): O =
        RequestTask(this, contract as ActivityResultContract<Any?, Any?>, input).run() as O
}
