/*
 * Base class for the advanced screens' Robolectric tests. Before each test it clears the shared
 * database reference, the service-running flag and the remote connection, then starts a local HTTP
 * server. The server's /sub answers a configuration whose provider URL points back to the server's
 * own /provider, and each /provider hit is counted in providerRequests. A Url profile for /sub is
 * created, activated and imported through an in-process RemoteService, and the screens bind that
 * same service. The helpers block on suspend calls (io), run or time-step the main looper (idle,
 * waitFor), start the proxy service, and find buttons and rows on screen by their titles.
 */
package com.github.kr328.clash.advanced

import android.app.Activity
import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.remote.RemoteGlobals
import app.remote.RemoteServiceStub
import com.github.kr328.clash.R
import com.github.kr328.clash.service.RemoteService
import com.github.kr328.clash.service.SolteRix
import com.github.kr328.clash.service.StatusProvider
import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.model.Profile
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * What the advanced screens' tests share: a profile served by a local HTTP server (with an HTTP
 * proxy provider), imported and active through the in-process core service that the screens bind,
 * and the ways to wait for, read and tap the screens.
 */
@RunWith(RobolectricTestRunner::class)
abstract class Adv2Fixture {
    protected val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    protected lateinit var remote: RemoteServiceStub

    @Volatile
    protected var providerRequests = 0

    /**
     * PORT is replaced with the server's port on each request, because the port is only known once
     * the server has bound.
     */
    private val yaml = """
        mode: rule
        proxies:
          - {name: node-a, type: ss, server: 127.0.0.1, port: 9, cipher: aes-128-gcm, password: x}
          - {name: node-b, type: ss, server: 127.0.0.1, port: 9, cipher: aes-128-gcm, password: x}
        proxy-providers:
          sub: {type: http, url: "http://127.0.0.1:PORT/provider", interval: 3600}
        proxy-groups:
          - {name: PROXY, type: select, proxies: [node-a, node-b]}
        rules:
          - MATCH,PROXY
    """.trimIndent()

    @Before
    fun setUp() {
        // Cleared first so a cached database, a running flag or a bound remote left by an earlier
        // test does not carry over.
        Database.instanceRef = java.lang.ref.SoftReference(null)
        StatusProvider.serviceRunning = false
        RemoteGlobals.connection.remote.set(null)
        // Port 0 lets the system choose a free port, which server.address.port reports afterwards;
        // the handlers read server, which is assigned when apply returns, before any request is
        // made.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/sub") { exchange ->
                val bytes = yaml.replace("PORT", server.address.port.toString()).toByteArray()
                // The length sent in the headers is the exact byte count, so the body is not
                // chunked.
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            createContext("/provider") { exchange ->
                providerRequests++
                val bytes = "proxies:\n  - {name: sub-a, type: ss, server: 127.0.0.1, port: 9, cipher: aes-128-gcm, password: x}\n".toByteArray()
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
        // The core service that CoroutineHelper binds, answering in this process; its profile is
        // imported and active.
        remote = Robolectric.buildService(RemoteService::class.java).create().get().onBind(null) as RemoteServiceStub
        // Binds to RemoteService's component now receive this same binder, so the test and the
        // screens share one service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RemoteService::class.java), remote)
        io {
            val uuid = remote.profileManager.createProfile(Profile.Type.Url, "Panel", "http://127.0.0.1:${server.address.port}/sub")
            // Activation's result is passed to the import, so the profile is both active and
            // fetched from /sub before any test body runs.
            remote.profileManager.importProfile(remote.profileManager.activateProfile(uuid)!!)
        }
    }

    @After
    fun tearDown() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0)
    }

    protected fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 20 ms for up to 10 s and fails with "timed out" after that.
     */
    protected fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // The main looper's clock moves with the real one, so delays on the main thread pass.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            // The real-time sleep gives work on other threads time to finish between checks.
            Thread.sleep(20)
        }
        // A final idle() runs anything the condition's last change queued on the main thread.
        idle()
    }

    /**
     * Creates the SolteRix service and returns its controller only after StatusProvider reports it
     * running; callers destroy that controller when they are done.
     */
    protected fun startProxy() = Robolectric.buildService(SolteRix::class.java).create().also {
        waitFor { StatusProvider.serviceRunning }
    }

    /**
     * Every child of the actions bar is cast to Button; the one whose text equals the title string
     * is returned, and a missing title throws.
     */
    protected fun Activity.action(title: Int): Button =
        findViewById<ViewGroup>(R.id.adv_actions).let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) as Button } }
            .first { it.text == getString(title) }

    /** The rows of the screen's list or settings, laid out, and the one whose title is [title]. */
    protected fun Activity.rows(): List<View> {
        val content = findViewById<ViewGroup>(R.id.adv_content)
        // Measured and laid out by hand at 1080 by 20000 px so the list binds its rows without a
        // visible window; the large height lets every row be laid out.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        content.layout(0, 0, 1080, 20000)
        val holder = content.getChildAt(0) as ViewGroup
        // The content's first child is either a RecyclerView, whose laid-out children are the
        // rows, or a container whose first child holds the rows.
        return if (holder is RecyclerView) (0 until holder.childCount).map { holder.getChildAt(it) }
        else (holder.getChildAt(0) as ViewGroup).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
    }

    /**
     * The first row whose pref_title equals the title; throws if no row has it.
     */
    protected fun Activity.row(title: String): View = rows().first { it.findViewById<TextView>(R.id.pref_title)?.text == title }

    protected fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Searches the view and its descendants for a TextView whose whole text equals the given text.
     */
    protected fun View.shows(text: String): Boolean = when (this) {
        is TextView -> this.text.toString() == text
        is ViewGroup -> (0 until childCount).any { getChildAt(it).shows(text) }
        else -> false
    }

    protected fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }
}
