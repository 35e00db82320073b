package com.github.kr328.clash.advanced

import android.app.Activity
import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.remote.RemoteGlobals
import app.remote.RemoteServiceStub
import com.github.kr328.clash.LogcatService
import com.github.kr328.clash.R
import com.github.kr328.clash.service.RemoteService
import com.github.kr328.clash.service.SolteRix
import com.github.kr328.clash.service.StatusProvider
import com.github.kr328.clash.service.TunService
import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.model.AccessControlMode
import com.github.kr328.clash.service.model.Profile
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import store.ServiceStore

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Adv2Test.RecordingVpnBuilder::class])
class Adv2Test {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private lateinit var remote: RemoteServiceStub

    private val yaml = """
        mode: rule
        proxies:
          - {name: node-a, type: ss, server: 127.0.0.1, port: 9, cipher: aes-128-gcm, password: x}
          - {name: node-b, type: ss, server: 127.0.0.1, port: 9, cipher: aes-128-gcm, password: x}
        proxy-groups:
          - {name: PROXY, type: select, proxies: [node-a, node-b]}
        rules:
          - MATCH,PROXY
    """.trimIndent()

    /**
     * Records the access control the VPN is built with; the addresses (parsed by an API the JVM
     * lacks) are taken as given. No TUN can be made on the JVM, so establishing gives none (the
     * service then stops) and the test ends there.
     */
    @Implements(VpnService.Builder::class)
    class RecordingVpnBuilder {
        @RealObject
        lateinit var builder: VpnService.Builder

        @Implementation
        fun addAddress(address: String, prefixLength: Int): VpnService.Builder = builder

        @Implementation
        fun addRoute(address: String, prefixLength: Int): VpnService.Builder = builder

        @Implementation
        fun addDnsServer(address: String): VpnService.Builder = builder

        @Implementation
        fun addAllowedApplication(packageName: String): VpnService.Builder = builder.also { allowed += packageName }

        @Implementation
        fun establish(): ParcelFileDescriptor? {
            established = true
            return null
        }

        companion object {
            val allowed = mutableListOf<String>()

            @Volatile
            var established = false
        }
    }

    @Before
    fun setUp() {
        Database.instanceRef = java.lang.ref.SoftReference(null)
        StatusProvider.serviceRunning = false
        RemoteGlobals.connection.remote.set(null)
        RecordingVpnBuilder.allowed.clear()
        RecordingVpnBuilder.established = false
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/sub") { exchange ->
                val bytes = yaml.toByteArray()
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
        // The core service that CoroutineHelper binds, answering in this process; its profile is
        // imported and active.
        remote = Robolectric.buildService(RemoteService::class.java).create().get().onBind(null) as RemoteServiceStub
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RemoteService::class.java), remote)
        io {
            val uuid = remote.profileManager.createProfile(Profile.Type.Url, "Panel", "http://127.0.0.1:${server.address.port}/sub")
            remote.profileManager.importProfile(remote.profileManager.activateProfile(uuid)!!)
        }
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // The main looper's clock moves with the real one, so delays on the main thread pass.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
        idle()
    }

    private fun startProxy() = Robolectric.buildService(SolteRix::class.java).create().also {
        waitFor { StatusProvider.serviceRunning }
    }

    private fun Activity.action(title: Int): Button =
        findViewById<ViewGroup>(R.id.adv_actions).let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) as Button } }
            .first { it.text == getString(title) }

    /** The rows of the screen's list or settings, laid out, and the one whose title is [title]. */
    private fun Activity.rows(): List<View> {
        val content = findViewById<ViewGroup>(R.id.adv_content)
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        content.layout(0, 0, 1080, 20000)
        val holder = content.getChildAt(0) as ViewGroup
        return if (holder is RecyclerView) (0 until holder.childCount).map { holder.getChildAt(it) }
        else (holder.getChildAt(0) as ViewGroup).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
    }

    private fun Activity.row(title: String): View = rows().first { it.findViewById<TextView>(R.id.pref_title)?.text == title }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.shows(text: String): Boolean = when (this) {
        is TextView -> this.text.toString() == text
        is ViewGroup -> (0 until childCount).any { getChildAt(it).shows(text) }
        else -> false
    }

    private fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    // J40: a port set on the override screen is saved to the core's slot 1 when the screen closes,
    // and the running core loads its configuration again with it.
    @Test
    fun overrideReachesCoreConfiguration() {
        val proxy = startProxy()
        assertEquals(null, remote.solteRix.uiConfiguration.mixedPort)
        val screen = Robolectric.buildActivity(OverrideSettingsActivity::class.java).setup()
        waitFor { screen.get().design != null }
        val row = screen.get().row(app.getString(R.string.adv_mixed_port))
        assertEquals(app.getString(R.string.adv_not_modified), row.text(R.id.pref_summary))
        row.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.text_input_edit)!!.setText("7891")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("7891", row.text(R.id.pref_summary))

        screen.pause().stop().destroy()
        waitFor { remote.solteRix.uiConfiguration.mixedPort == 7891 }
        assertEquals(7891, remote.solteRix.getOverride(1).mixedPort)

        // Reopened, the screen shows the saved value; its reset drops the override.
        val again = Robolectric.buildActivity(OverrideSettingsActivity::class.java).setup()
        waitFor { again.get().design != null }
        assertEquals("7891", again.get().row(app.getString(R.string.adv_mixed_port)).text(R.id.pref_summary))
        again.get().action(R.string.adv_reset).performClick()
        idle()
        confirmDialog()
        waitFor { again.get().isFinishing }
        again.pause().stop().destroy()
        waitFor { remote.solteRix.getOverride(1).mixedPort == null }
        proxy.destroy()
    }

    // J41: the access control mode and an app picked on its screen are stored, shown again, and the
    // VPN started afterwards lets only that app (and this one) through.
    @Test
    fun pickedAppIsStoredAndAppliedByTheVpn() {
        val browser = PackageInfo().apply {
            packageName = "com.example.browser"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.browser"; nonLocalizedLabel = "Browser" }
        }
        shadowOf(app.packageManager).installPackage(browser)

        val network = Robolectric.buildActivity(NetworkSettingsActivity::class.java).setup()
        waitFor { network.get().design != null }
        network.get().row(app.getString(R.string.adv_access_control_mode)).performClick()
        idle()
        val modes = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(modes.listView).performItemClick(1)
        idle()
        assertEquals(AccessControlMode.AcceptSelected, ServiceStore(app).accessControlSettings.mode)
        network.get().row(app.getString(R.string.adv_access_control_packages)).performClick()
        idle()
        val started = shadowOf(network.get()).nextStartedActivity
        assertEquals(AccessControlActivity::class.java.name, started.component!!.className)

        val picker = Robolectric.buildActivity(AccessControlActivity::class.java, started).setup()
        waitFor { picker.get().rows().any { it.text(R.id.pref_summary) == "com.example.browser" } }
        picker.get().rows().first { it.text(R.id.pref_summary) == "com.example.browser" }.performClick()
        picker.pause().stop().destroy()
        waitFor { ServiceStore(app).accessControlPackages == setOf("com.example.browser") }

        val again = Robolectric.buildActivity(AccessControlActivity::class.java).setup()
        waitFor { again.get().rows().isNotEmpty() }
        val first = again.get().rows().first()
        assertEquals("com.example.browser", first.text(R.id.pref_summary))
        assertTrue(first.findViewById<CheckBox>(R.id.app_checked).isChecked)
        again.pause().stop().destroy()

        val vpn = Robolectric.buildService(TunService::class.java).create()
        waitFor { RecordingVpnBuilder.established }
        assertEquals(setOf("com.example.browser", app.packageName), RecordingVpnBuilder.allowed.toSet())
        vpn.destroy()
    }

    // J42: a capture started on the logs screen shows the core's lines as they come and, once
    // stopped, as its file; clearing the logs removes the file.
    @Test
    fun logCaptureShowsLinesAndClears() {
        val proxy = startProxy()
        val logs = Robolectric.buildActivity(LogsActivity::class.java).setup()
        waitFor { logs.get().findViewById<ViewGroup>(R.id.adv_actions).childCount == 2 }
        logs.get().action(R.string.adv_logs_capture).performClick()
        idle()
        val capture = Robolectric.buildService(LogcatService::class.java, shadowOf(app).nextStartedService).create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, LogcatService::class.java), capture.get().onBind(null))
        val live = Robolectric.buildActivity(LogcatActivity::class.java, shadowOf(logs.get()).nextStartedActivity).setup()
        assertTrue(logs.get().isFinishing)

        waitFor {
            io { remote.solteRix.renameProfile("PROXY", "node-b") }
            live.get().rows().any { it.shows("select node-b in PROXY") }
        }

        live.get().action(R.string.adv_logcat_stop).performClick()
        idle()
        assertEquals(LogcatService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        live.pause().stop().destroy()
        capture.destroy()
        val dir = File(app.cacheDir, "logs")
        waitFor { dir.listFiles()?.singleOrNull()?.readText()?.contains(":Info:select node-b in PROXY") == true }

        val list = Robolectric.buildActivity(LogsActivity::class.java).setup()
        waitFor { list.get().rows().size == 1 }
        list.get().rows().single().performClick()
        val saved = Robolectric.buildActivity(LogcatActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup()
        waitFor { saved.get().rows().any { it.shows("select node-b in PROXY") } }

        list.get().action(R.string.adv_logs_clear).performClick()
        idle()
        confirmDialog()
        waitFor { list.get().rows().isEmpty() }
        assertFalse(dir.exists())
        proxy.destroy()
    }
}
