package com.github.kr328.clash

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import app.api.UserRepository
import app.remote.RemoteGlobals
import app.remote.RemoteServiceProvider
import com.github.kr328.clash.service.data.Database
import java.lang.ref.SoftReference
import com.github.kr328.clash.service.RemoteService
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.util.ReflectionHelpers
import stubs.panel.PanelServer
import java.io.File
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap

/**
 * The host's part of the start under Robolectric, what Android and the outside hosts do for the
 * app: the panel stand-in behind panel.url, the Clash service bound and the services the app
 * starts run (and ended when they stop themselves), and a look at the window.
 */
object HomeHost {
    /** The VPN interface Android would set up for TunService (Robolectric has none). */
    @Implements(VpnService.Builder::class)
    class ShadowVpnBuilder {
        @RealObject
        private lateinit var builder: VpnService.Builder

        @Implementation
        fun addAddress(address: String, prefixLength: Int): VpnService.Builder = builder

        @Implementation
        fun addRoute(address: String, prefixLength: Int): VpnService.Builder = builder

        @Implementation
        fun addDnsServer(address: String): VpnService.Builder = builder

        @Implementation
        fun establish(): ParcelFileDescriptor = ParcelFileDescriptor.open(
            File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE,
        )
    }

    /**
     * Notes the intents the app binds: Robolectric lists them with the services the app starts,
     * but Android binds a service without starting it (robolectric.properties names this shadow).
     */
    @Implements(className = "android.app.ContextImpl")
    class ShadowBindingContext : ShadowContextImpl() {
        @Implementation
        override fun bindService(intent: Intent, connection: ServiceConnection, flags: Int): Boolean {
            bound += intent
            return super.bindService(intent, connection, flags)
        }
    }

    lateinit var panel: PanelServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val services = mutableListOf<ServiceController<out Service>>()
    private val bound: MutableSet<Intent> = ConcurrentHashMap.newKeySet()

    /** A fresh process: no services, no binding, no state of an earlier run; the panel up. */
    fun startPanel() {
        services.clear()
        bound.clear()
        RemoteGlobals.connection.remote.set(null)
        RemoteGlobals.receiverState.registered = false
        RemoteGlobals.receiverState.listeners.clear()
        RemoteGlobals.clashRunning = false
        Database.instanceRef = SoftReference(null)
        // FileProvider keeps each authority's roots for the process; each test has other app dirs.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        panel = PanelServer.start(0)
        System.setProperty("panel.url", panel.baseUrl())
    }

    /** The home screen as the launcher opens it, once its design is set; stopPanel closes it. */
    fun home(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { homes += it }.get()
        settle { activity.design != null }
        return activity
    }

    private val homes = mutableListOf<ActivityController<MainActivity>>()

    fun stopPanel() {
        // The home screens' work ends with them, not in the next test.
        homes.forEach { it.pause().stop().destroy() }
        homes.clear()
        System.clearProperty("panel.url")
        panel.stop()
    }

    /** RemoteService, which the app binds for the core and the profiles. */
    lateinit var remote: RemoteServiceProvider

    fun bindRemoteService() {
        val binder = Robolectric.buildService(RemoteService::class.java).create().get().onBind(null)
        remote = binder as RemoteServiceProvider
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RemoteService::class.java), binder)
    }

    /** A panel account made through the app's own register path (code from [panel]'s mail spool), signed in. */
    fun signUp(
        email: String,
        panel: PanelServer = this.panel,
        inviteCode: String? = null,
        headers: Map<String, String> = emptyMap(),
    ) = runBlocking {
        UserRepository.sendRegisterCode(email).getOrThrow()
        val code = panel.mailSpool().toFile().readLines().map { JSONObject(it) }.last { it.optString("email") == email }.getString("code")
        UserRepository.registerAndLogin(email, "secret123", inviteCode, code, false, headers, "test").getOrThrow()
    }

    /** Runs the main thread and the app's services until [done] holds. */
    fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            runServices()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Runs the main looper until [condition] holds (the panel answers on other threads). */
    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    private fun runServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            if (bound.remove(intent)) continue
            val type = Class.forName(intent.component!!.className).asSubclass(Service::class.java)
            services += Robolectric.buildService(type, intent).create().startCommand(0, 0)
        }
        services.removeAll { controller ->
            shadowOf(controller.get()).isStoppedBySelf.also { if (it) controller.destroy() }
        }
    }

    /** The texts the window shows, top to bottom. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The window drawn into a PNG (needs Robolectric's native graphics). */
    fun png(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
